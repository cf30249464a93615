/*
 * Shows the detail of one self-help release by passing the RELEASE_SELF_ID extra to a
 * ReleaseDetailFragment. getToolBarTitle stores selfId from the extras, and getFragment reads that
 * field, so the title must be requested first.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.ReleaseDetailFragment;
import com.valvilia.bodhisattva.base.BaseActivity;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class ReleaseDetailActivity extends BaseToolBarActivity {
    private ReleaseDetailFragment fragment;
    private String selfId;

    /**
     * The context is cast to BaseActivity to set the fade transition, so callers must pass an
     * activity of that type.
     */
    public static void startDetail(Context context, String selfId) {
        Intent intent = new Intent(context, ReleaseDetailActivity.class);
        intent.putExtra("RELEASE_SELF_ID", selfId);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected String getToolBarTitle() {
        Bundle bundle = getIntent().getExtras();
        selfId = bundle.getString("RELEASE_SELF_ID");
        return "自助发起详情";
    }

    @Override
    protected BaseFragment getFragment() {
        // Created once with the selfId stored by getToolBarTitle, then reused.
        if (fragment == null) {
            fragment = ReleaseDetailFragment.newInstance(selfId);
        }
        return fragment;
    }
}
