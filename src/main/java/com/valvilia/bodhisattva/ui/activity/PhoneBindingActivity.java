/*
 * Hosts the phone-binding fragment under a fixed toolbar title and hides the soft keyboard when
 * the screen is destroyed.
 */
package com.valvilia.bodhisattva.ui.activity;

import com.valvilia.bodhisattva.view.fragment.PhoneBindingFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class PhoneBindingActivity extends BaseToolBarActivity {
    PhoneBindingFragment fragment;

    @Override
    protected BaseFragment getFragment() {
        // Each call replaces the field with a new fragment rather than reusing the old one.
        fragment = new PhoneBindingFragment();
        return fragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "绑定手机";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisplayUtils.hideSoftInput(this);
    }
}
