/*
 * Shows the user's messages in a single MyMessageFragment that is created on the first getFragment
 * call and reused afterwards. The toolbar home arrow and the Back key both go to backFragment,
 * which this class does not override.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.valvilia.bodhisattva.view.fragment.MyMessageFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class MyMessageActivity extends BaseToolBarActivity {
    MyMessageFragment messageFragment;

    @Override
    protected BaseFragment getFragment() {
        if (messageFragment == null) messageFragment = new MyMessageFragment();

        return messageFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return "我的消息";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow takes the same path as Back; every other item goes to the base class.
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
                // Back and the home arrow share backFragment, but unlike the sibling screens no
                // keyboard is hidden first.
                return backFragment();
        }
        return super.onKeyDown(keyCode, event);
    }

}
