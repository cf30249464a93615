/*
 * Shows the splash layout for two seconds, then opens HomeFragmentActivity with a scale transition
 * and finishes itself, so back does not return here.
 */
package com.valvilia.bodhisattva.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;

public class SplashActivity extends BaseActivity {

    public final int splashDelayMs = 2000;

    private Handler handler = new Handler();

	@Override
	protected void onInitView(Bundle savedInstanceState) {
        this.setContentView(R.layout.splash_activity);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchHome();
            }
        }, splashDelayMs);
	}

	private void launchHome(){
		Intent intent = new Intent(this, HomeFragmentActivity.class);
		startActivity(intent);
		finish();
        overridePendingTransition(R.anim.scale_activity_in, R.anim.scale_activity_out);
	}

	@Override
	protected void onDestroy() {
		// Clears the pending launch, so leaving the splash early never opens the home screen
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
