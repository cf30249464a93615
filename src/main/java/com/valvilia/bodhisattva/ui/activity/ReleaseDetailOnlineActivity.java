/*
 * Shows an online release detail by passing the RELEASE_SELF_ID and PID extras to a
 * ReleaseDetailOnlineFragment. getToolBarTitle copies both extras into fields, and getFragment
 * reads those fields, so it relies on the title being requested first.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.ReleaseDetailOnlineFragment;
import com.valvilia.bodhisattva.base.BaseActivity;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class ReleaseDetailOnlineActivity extends BaseToolBarActivity {
    private ReleaseDetailOnlineFragment fragment;
    private String selfId;
    private String pid;

    /**
     * Both ids travel as intent extras. The context is cast to BaseActivity for the transition, so
     * it must be one.
     */
    public static void startDetailOnline(Context context, String selfId, String pid) {
        Intent intent = new Intent(context, ReleaseDetailOnlineActivity.class);
        intent.putExtra("RELEASE_SELF_ID", selfId);
        intent.putExtra("PID", pid);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected String getToolBarTitle() {
        Bundle bundle = getIntent().getExtras();
        selfId = bundle.getString("RELEASE_SELF_ID");
        pid = bundle.getString("PID");
        return "自助发起详情";
    }

    @Override
    protected BaseFragment getFragment() {
        // Created once from the selfId and pid fields, then reused on later calls.
        if (fragment == null) {
            fragment = ReleaseDetailOnlineFragment.newInstance(selfId, pid);
        }
        return fragment;
    }
}
