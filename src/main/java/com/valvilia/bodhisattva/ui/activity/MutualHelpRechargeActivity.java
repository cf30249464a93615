/*
 * Hosts the top-up screen for an existing mutual-help plan. start puts a MutualHelpMineBean into
 * the intent under "Data", and getFragment reads it back to build the MutualHelpRechargeFragment
 * on its first call. Payment runs through Ping++, whose result comes back to onActivityResult; any
 * outcome other than a cancel tells the cached fragment to refresh. Back and the home arrow both
 * go through backFragment, which hides the keyboard before the base class steps back.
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
import com.valvilia.bodhisattva.view.fragment.MutualHelpRechargeFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.bean.MutualHelpMineBean;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpRechargeActivity extends BaseToolBarActivity {
    public static void start(Activity activity, MutualHelpMineBean data) {
        Intent intent = new Intent(activity, MutualHelpRechargeActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable requires MutualHelpMineBean to implement Serializable; getFragment reads
        // it back under the same "Data" key.
        bundle.putSerializable("Data", data);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    MutualHelpRechargeFragment rechargeFragment;

    @Override
    protected BaseFragment getFragment() {
        Bundle bundle = getIntent().getExtras();
        // The cast is needed because getSerializable returns Serializable; a missing "Data" entry
        // yields null, which newInstance receives as is.
        MutualHelpMineBean data = (MutualHelpMineBean) bundle.getSerializable("Data");

        if (rechargeFragment == null) {
            rechargeFragment = MutualHelpRechargeFragment.newInstance(data);
        }

        return rechargeFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "互助充值";
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with non-null extras is considered; every other outcome is ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("pay_result");
                    // Null-safe comparison: a missing pay_result does not equal "cancel", so it
                    // still triggers a refresh, while "CANCEL" or "Cancel" count as a cancel.
                    if ("cancel".equalsIgnoreCase(result)) {
                        Logger.d("您已取消本次支付");
                    } else {
                        rechargeFragment.refreshAfterPay();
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
                // Back and the home arrow share backFragment.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
