/*
 * Opens a private-message screen for one id, which start passes as the MID extra, and hosts the
 * fragment built from that id under a fixed title. The hardware back key and the toolbar home
 * button both go through backFragment, so back navigation behaves the same either way.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.PrivateMessageFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class PrivateMessageActivity extends BaseToolBarActivity {
    PrivateMessageFragment fragment;

    @Override
    protected BaseFragment getFragment() {
        Intent intent = getIntent();
        // With no intent the fragment is not rebuilt, and the field's previous value is returned;
        // that value is null on a first call.
        if (intent != null) {
            fragment = PrivateMessageFragment.newInstance(intent.getStringExtra("MID"));
        }
        return fragment;
    }

    public static void start(Activity activity, String mid) {
        Intent intent = new Intent(activity, PrivateMessageActivity.class);
        intent.putExtra("MID", mid);
        activity.startActivity(intent);
        // The fade animation is set right after startActivity so it applies to this transition.
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected String getToolBarTitle() {
        return "私信";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backFragment, whose result decides whether it is handled.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return backFragment();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button. It shares the back-key path, so both exits
        // run the same fragment logic.
        if (item.getItemId() == android.R.id.home) {
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
