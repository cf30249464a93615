/*
 * Toolbar screen hosting a single MutualHelpFragment. The toolbar's home button and the hardware
 * back key both go through backFragment, which hides the soft keyboard before deferring to the
 * base class.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.module.fragment.MutualHelpFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpActivity extends BaseToolBarActivity {
    MutualHelpFragment helpFragment;

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return backFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getToolBarTitle() {
        return "善友互助计划";
    }

    @Override
    protected BaseFragment getFragment() {
        if (helpFragment == null) {
            helpFragment = new MutualHelpFragment();
        }
        return helpFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key's result is whatever backFragment returns, so the activity's default
            // back handling is not used.
            return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }
}
