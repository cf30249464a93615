/*
 * Shows one mutual-help plan: it fetches the plan by its id, fills an image, a title and a
 * multi-line info block, and offers a join button. The id is read from the arguments once in
 * initView. That one value feeds both the detail request and the join screen.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpListBean;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.MutualHelpJoinActivity;

/**
 * 互助计划详情，底部按钮加入该计划
 */
public class MutualHelpDetailFragment extends BaseFragment {
    private String hid;

    /**
     * The parameter is named pid but is stored under "hid", the key initView reads.
     */
    public static MutualHelpDetailFragment newInstance(String pid) {
        MutualHelpDetailFragment fragment = new MutualHelpDetailFragment();
        Bundle args = new Bundle();
        args.putString("hid", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mutual_help_detail;
    }

    @Override
    protected void initView(View view) {
        // Must be set before the button listener and the detail request below, because both use
        // it.
        hid = getArguments().getString("hid");
        final ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        // The join button works at once, even before the details arrive, because it needs only
        // hid.
        view.findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MutualHelpJoinActivity.start(getActivity(), hid);
            }
        });

        // The view references are final locals so the callback can fill them after the reply
        // arrives.
        new MutualHelpApi().detail(hid, new RxObserver<BaseResponse<MutualHelpListBean>>("mutualHelpDetail") {
            @Override
            protected void onHandlerNext(BaseResponse<MutualHelpListBean> response) {
                MutualHelpListBean plan = response.data;
                // Shows img_help_paln_01 until the plan image has loaded.
                Glide.with(getActivity()).load(plan.img).placeholder(R.drawable.img_help_paln_01).into(ivImg);
                tvTitle.setText(plan.title);
                // Joins the fields into one multi-line block: conditions, description, maximum
                // amount in yuan, waiting days and the number who have joined.
                tvInfo.setText("加入条件：" + plan.content + "\n" + plan.describe + "\n最高互助金：" + plan.money
                        + "元\n等待期：" + plan.wait_time + "天\n已加入：" + plan.already_participate + "人");
            }
        });
    }
}
