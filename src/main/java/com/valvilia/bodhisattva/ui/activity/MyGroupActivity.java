/*
 * Shows the user's groups by reusing MyGroupFragment with setShowMine(true), under a title taken
 * from string resources.
 */
package com.valvilia.bodhisattva.ui.activity;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.MyGroupFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class MyGroupActivity extends BaseToolBarActivity{
    private MyGroupFragment groupFragment;


    @Override
    protected BaseFragment getFragment() {
        if(groupFragment == null) groupFragment = new MyGroupFragment();
        // Runs on every call, including calls that return the cached fragment, so the flag is
        // always set before the fragment is handed out.
        groupFragment.setShowMine(true);
        return groupFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.m_my_group);
    }
}
