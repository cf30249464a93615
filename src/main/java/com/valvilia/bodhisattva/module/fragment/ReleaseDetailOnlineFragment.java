/*
 * Same read-only release detail as its parent, with a project button made visible that opens the
 * release's published project by PID.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;

/**
 * 已上线的自助发起详情：同详情，另可打开上线的项目页
 */
public class ReleaseDetailOnlineFragment extends ReleaseDetailFragment {

    /**
     * Writes RELEASE_SELF_ID, which the parent's initView reads, plus PID, which is used only by
     * the button here.
     */
    public static ReleaseDetailOnlineFragment newInstance(String selfId, String pid) {
        ReleaseDetailOnlineFragment fragment = new ReleaseDetailOnlineFragment();
        Bundle args = new Bundle();
        args.putString("RELEASE_SELF_ID", selfId);
        args.putString("PID", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(final View view) {
        // Calling the parent first sets up the lists and starts the detail request that fills
        // tv_name.
        super.initView(view);
        View projectButton = view.findViewById(R.id.btn_project);
        // The button is made visible only in this subclass.
        projectButton.setVisibility(View.VISIBLE);
        projectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from tv_name at tap time, so it is the fetched name if the
                // detail has arrived, and whatever the layout held if it has not.
                BenefactionProjectActivity.start(getActivity(), getArguments().getString("PID"),
                        ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
            }
        });
    }
}
