/*
 * Shows the account screen as a single fragment inside a toolbar activity and makes every way of
 * going back hide the soft keyboard first. The back key and the toolbar home button both go
 * through backFragment, which hides the keyboard and then defers to the base class. refresh lets
 * other code reload the fragment once it exists.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.AccountFragment;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class AccountManagerActivity extends BaseToolBarActivity {

    private AccountFragment accountFragment;

    @Override
    public boolean backFragment() {
        // Hiding the keyboard first keeps it from staying open over the screen the user returns
        // to.
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    public void refresh() {
        // Before getFragment has run there is no fragment, and the call does nothing.
        if (accountFragment != null) {
            accountFragment.refresh();
        }
    }

    @Override
    protected BaseFragment getFragment() {
        // The fragment is created once and kept in the field, so later calls and refresh() all
        // reach the same instance.
        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }
        return accountFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.m_account_manager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing the back key here means it closes fragments the same way the toolbar home button
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return backFragment();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home)
            return backFragment();
        else return super.onOptionsItemSelected(item);
    }
}
