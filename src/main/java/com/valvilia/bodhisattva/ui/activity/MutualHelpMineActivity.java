/*
 * Shows the user's own mutual-help plans in one cached MutualHelpMineFragment and adds an options
 * menu with an add item. Selecting that item opens MutualHelpListActivity, where plans are listed.
 * The home arrow and the Back key both go to backFragment, which hides the keyboard and defers to
 * the base class. MutualHelpJoinActivity also opens this screen when its back-to-mine flag is set.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.MutualHelpMineFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpMineActivity extends BaseToolBarActivity {
    MutualHelpMineFragment mineFragment;

    @Override
    protected BaseFragment getFragment() {
        if (mineFragment == null) mineFragment = new MutualHelpMineFragment();

        return mineFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "我的互助计划";
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds mutual_help_add; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.mutual_help_add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                return backFragment();

            // Returns true so the selection counts as handled and is not passed to the base class.
            case R.id.mutual_help_add:
                gotoActivity(MutualHelpListActivity.class);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back and the home arrow both go through backFragment.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
