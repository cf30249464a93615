/*
 * Shows the user's address list in a MyAddressFragment that is created with newInstance(false) and
 * cached. refreshAddress lets other code step back through backFragment and then reload the list.
 * backFragment hides the keyboard before deferring to the base class. The toolbar home arrow and
 * the Back key both use backFragment.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.view.fragment.MyAddressFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.DisplayUtils;

public class MyAddressActivity extends BaseToolBarActivity{

    MyAddressFragment addressFragment;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
    }

    /**
     * Steps back first, then asks the cached fragment to reload. addressFragment must already
     * exist, meaning getFragment has run; otherwise onRefresh throws a NullPointerException.
     */
    public void refreshAddress(){
        backFragment();
        addressFragment.onRefresh();
    }

    @Override
    protected BaseFragment getFragment() {
        // The false flag is passed unchanged to the fragment factory; later calls reuse the same
        // instance.
        if (addressFragment == null) addressFragment = MyAddressFragment.newInstance(false);

        return addressFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.m_my_address);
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
                // Back and the home arrow share backFragment.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
