/*
 * Shows the mutual-help publicity list in one MutualHelpPublicityFragment under a fixed title. The
 * fragment is created on the first getFragment call and reused afterwards. The toolbar home arrow
 * and the Back key both go through backFragment, so the keyboard is hidden before the base class
 * steps back.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.view.fragment.MutualHelpPublicityFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MutualHelpPublicityListActivity extends BaseToolBarActivity {
    MutualHelpPublicityFragment publicityFragment;

    @Override
    protected BaseFragment getFragment() {
        // Created without arguments on the first call, so every later call returns the same
        // fragment.
        if (publicityFragment == null) publicityFragment = new MutualHelpPublicityFragment();

        return publicityFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "互助公示";
    }

    @Override
    public boolean backFragment() {
        DisplayUtils.hideSoftInput(this);
        return super.backFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow is handled here like Back; every other item goes to the base class.
        if (itemId == android.R.id.home) {
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back and the home arrow share backFragment, which hides the soft keyboard before
                // stepping back.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
