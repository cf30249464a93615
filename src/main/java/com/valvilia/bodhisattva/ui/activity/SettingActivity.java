/*
 * Hosts the settings fragment under an empty toolbar title. Home and back both go to the base
 * class's backFragment. While the fragment reports isBlockingTouch, touch events are held back
 * from the whole window.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.valvilia.bodhisattva.module.fragment.SettingFragment;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.base.BaseFragment;

public class SettingActivity extends BaseToolBarActivity {
    private SettingFragment fragment;

    @Override
    protected String getToolBarTitle() {
        return "";
    }

    @Override
    protected BaseFragment getFragment() {
        // Cached so that dispatchTouchEvent checks the same instance the base class displays.
        if (fragment == null) {
            fragment = new SettingFragment();
        }
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            return backFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return backFragment();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 设置页要求拦截时不分发触摸事件
        if (fragment != null && fragment.isBlockingTouch()) {
            // Returning false without calling super means no view in the window receives the
            // event.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
