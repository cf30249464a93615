/*
 * Hosts the screen for joining one mutual-help plan, identified by an "hid" string that start
 * packs into the intent. The base toolbar activity takes its content from getFragment, which
 * builds the MutualHelpJoinFragment from that extra on the first call and caches it. The toolbar
 * home arrow and the hardware Back key both go to backFragment. backFragment hides the keyboard,
 * then either defers to the base class or, once setBackToMine(true) has been called, finishes and
 * opens MutualHelpMineActivity. Ping++ payment results arrive in onActivityResult and, unless
 * cancelled, make the cached fragment refresh.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.orhanobut.logger.Logger;
import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.MutualHelpJoinFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpJoinActivity extends BaseToolBarActivity {
    /**
     * Starts this screen with a fade-in/fade-out transition; hid is stored under the "hid" key
     * that getFragment reads back.
     */
    public static void start(Activity activity, String hid) {
        Intent intent = new Intent(activity, MutualHelpJoinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hid", hid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    MutualHelpJoinFragment joinFragment;
    private boolean backToMine = false;

    @Override
    protected BaseFragment getFragment() {
        // getExtras is dereferenced without a check, so the intent must carry extras, as start
        // guarantees; otherwise this throws a NullPointerException.
        String hid = getIntent().getExtras().getString("hid");

        // Cached so that repeated calls return the same fragment that onActivityResult later
        // refreshes.
        if (joinFragment == null) joinFragment = MutualHelpJoinFragment.newInstance(hid);

        return joinFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "加入互助";
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        // once set, going back closes this screen and opens the user's own mutual-help plans
        if (backToMine) {
            this.finish();
            gotoActivity(MutualHelpMineActivity.class);
            overridePendingTransition(0, R.anim.view_alpha_out);
            // Both callers, onKeyDown and onOptionsItemSelected, pass this false on as their own
            // result.
            return false;
        }
        return super.backFragment();
    }

    /**
     * Decides which path backFragment takes; while it stays false, Back keeps the base class's
     * behaviour.
     */
    public void setBackToMine(boolean backToMine) {
        this.backToMine = backToMine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Ping++ payment results are handled; a non-OK result code or missing extras are
        // ignored without any message.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("pay_result");
                    // Calling equalsIgnoreCase on the literal tolerates a null result, so any
                    // value except "cancel" in any letter case, null included, leads to
                    // refreshAfterPay.
                    if ("cancel".equalsIgnoreCase(result)) {
                        Logger.d("您已取消本次支付");
                    } else {
                        joinFragment.refreshAfterPay();
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back runs the same path as the toolbar home arrow.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
