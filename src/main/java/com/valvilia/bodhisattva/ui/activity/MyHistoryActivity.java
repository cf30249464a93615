/*
 * Shows browsing history in two tabs, both MyHistoryFragment instances built with newInstance(1)
 * and newInstance(2), titled from AppConfig.MY_HISTORY_TABS. While either fragment reports its
 * panel as shown, dispatchTouchEvent drops every touch on the screen. The Back key hides the
 * second fragment's panel when it is shown and otherwise falls through to the base class.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valvilia.bodhisattva.app.AppConfig;
import com.valvilia.bodhisattva.view.fragment.MyHistoryFragment;
import com.valvilia.bodhisattva.base.BaseTabLayoutActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyHistoryActivity extends BaseTabLayoutActivity {
    List<BaseFragment> fragments;
    MyHistoryFragment firstHistoryFragment;
    MyHistoryFragment secondHistoryFragment;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
    }

    @Override
    protected int getOffscreenPageLimit() {
        // Returns 2 once getPagerAdapter has filled the list; it must not run before that.
        return fragments.size();
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        fragments = new ArrayList<>();
        firstHistoryFragment = MyHistoryFragment.newInstance(1);
        secondHistoryFragment = MyHistoryFragment.newInstance(2);

        fragments.add(firstHistoryFragment);
        fragments.add(secondHistoryFragment);
        return new TabPagerAdapter<>(getSupportFragmentManager(), fragments, Arrays.asList(AppConfig.MY_HISTORY_TABS));
    }

    @Override
    protected String getToolbarTitle() {
        return "浏览历史";
    }

    /**
     * Returning false without calling super means no view in the window receives the touch while a
     * panel is shown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The null checks cover touches that arrive before getPagerAdapter has created the
        // fragments.
        if (firstHistoryFragment != null && firstHistoryFragment.isPanelShown()) return false;
        if (secondHistoryFragment != null && secondHistoryFragment.isPanelShown()) return false;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Only the second fragment's panel is checked; when it is shown it is hidden, and
                // the key is not passed on to the base class.
                if (secondHistoryFragment != null && secondHistoryFragment.isPanelShown()){
                    secondHistoryFragment.hidePanel();
                    return false;
                }
                // With that panel closed, the base class handles Back as usual.
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
