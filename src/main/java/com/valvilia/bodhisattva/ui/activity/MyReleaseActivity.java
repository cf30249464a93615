/*
 * Shows the user's projects in five tabs, one MyReleaseFragment per ReleaseStatus: pending, wait,
 * pass, online and end, in that order. getPagerAdapter creates the fragments, lists them and pairs
 * them by position with titles from AppConfig.MY_RELEASE_TABS. getOffscreenPageLimit returns the
 * list size, so all five pages stay loaded; it must run after getPagerAdapter, which creates the
 * list.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.valvilia.bodhisattva.app.AppConfig;
import com.valvilia.bodhisattva.view.fragment.MyReleaseFragment;
import com.valvilia.bodhisattva.base.BaseTabLayoutActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.TabPagerAdapter;
import com.valvilia.bodhisattva.misc.ReleaseStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyReleaseActivity extends BaseTabLayoutActivity {
    List<BaseFragment> fragments;
    MyReleaseFragment pendingFragment;
    MyReleaseFragment waitFragment;
    MyReleaseFragment passFragment;
    MyReleaseFragment onlineFragment;
    MyReleaseFragment endFragment;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
    }

    @Override
    protected int getOffscreenPageLimit() {
        // Returns 5 after getPagerAdapter has run; fragments is null before that.
        return fragments.size();
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        fragments = new ArrayList<>();
        pendingFragment = MyReleaseFragment.newInstance(ReleaseStatus.RELEASE_PENDING);
        waitFragment = MyReleaseFragment.newInstance(ReleaseStatus.RELEASE_WAIT);
        passFragment = MyReleaseFragment.newInstance(ReleaseStatus.RELEASE_PASS);
        onlineFragment = MyReleaseFragment.newInstance(ReleaseStatus.RELEASE_ONLINE);
        endFragment = MyReleaseFragment.newInstance(ReleaseStatus.RELEASE_END);


        // The add order sets the tab order and must line up with the title order in
        // AppConfig.MY_RELEASE_TABS.
        fragments.add(pendingFragment);
        fragments.add(waitFragment);
        fragments.add(passFragment);
        fragments.add(onlineFragment);
        fragments.add(endFragment);
        return new TabPagerAdapter<>(getSupportFragmentManager(), fragments, Arrays.asList(AppConfig.MY_RELEASE_TABS));
    }


    @Override
    protected String getToolbarTitle() {
        return "我的项目";
    }
}
