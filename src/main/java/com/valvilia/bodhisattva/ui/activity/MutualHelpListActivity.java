/*
 * Shows the list of mutual-help plans in a single MutualHelpListFragment under a fixed toolbar
 * title. getFragment creates the fragment on the first call and returns the same instance
 * afterwards. The toolbar home arrow and the Back key both go to backFragment, which hides the
 * soft keyboard before handing over to the base class's back handling.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.view.fragment.MutualHelpListFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpListActivity extends BaseToolBarActivity {
    MutualHelpListFragment listFragment;

    @Override
    protected BaseFragment getFragment() {
        // Created without arguments on the first call; every later call reuses it.
        if (listFragment == null) listFragment = new MutualHelpListFragment();

        return listFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "善友互助计划";
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home arrow takes the same path as Back; every other item goes to the base class.
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back and the home arrow share backFragment, which hides the keyboard first.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
