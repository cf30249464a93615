/*
 * Displays the welcome layout when BaseActivity calls onInitView; its click handler has an empty
 * body.
 */
package com.valvilia.bodhisattva.ui;

import android.os.Bundle;
import android.view.View;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onInitView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_welcome);
	}

	@Override
	public void onClick(View v) {

	}
}
