/*
 * Shows the reset-password screen under a fixed title, letting the base class host a
 * ResetPwdFragment.
 */
package com.valvilia.bodhisattva.ui.activity;

import com.valvilia.bodhisattva.module.fragment.ResetPwdFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

/**
 * 重置密码页
 */

public class ResetPwdActivity extends BaseToolBarActivity {
    @Override
    protected String getToolBarTitle() {
        return "重置密码";
    }

    @Override
    protected BaseFragment getFragment() {
        // Builds a new fragment on every call, instead of caching one.
        return new ResetPwdFragment();
    }
}
