package com.valvilia.bodhisattva.module.fragment;

import android.view.View;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;

/**
 * 项目页
 */
public class ProjectFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project;
    }

    @Override
    protected void initView(View view) {
    }
}
