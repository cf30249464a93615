package com.valvilia.bodhisattva.module.fragment;

import android.view.View;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
    }
}
