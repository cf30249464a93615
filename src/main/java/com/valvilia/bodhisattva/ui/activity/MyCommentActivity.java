/*
 * Shows two tabs, a MyCommentFragment followed by a MyGroupFragment, through the base tab-layout
 * activity. getPagerAdapter builds the fragment list and pairs it, position by position, with tab
 * titles from AppConfig.MY_COMMENT_TABS. getOffscreenPageLimit reads the list size, so it depends
 * on getPagerAdapter having run first.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.valvilia.bodhisattva.app.AppConfig;
import com.valvilia.bodhisattva.view.fragment.MyGroupFragment;
import com.valvilia.bodhisattva.view.fragment.MyCommentFragment;
import com.valvilia.bodhisattva.base.BaseTabLayoutActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCommentActivity extends BaseTabLayoutActivity{

    List<BaseFragment> fragments;
    MyCommentFragment commentFragment;
    MyGroupFragment replyFragment;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
    }

    @Override
    protected int getOffscreenPageLimit() {
        // Returns 2, so the pager keeps both tabs' pages alive; fragments is null until
        // getPagerAdapter has filled it.
        return fragments.size();
    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        fragments = new ArrayList<>();
        commentFragment = new MyCommentFragment();
        replyFragment = new MyGroupFragment();

        // The order sets each tab's position, index 0 for comments and index 1 for the group
        // fragment, and must match the title order.
        fragments.add(commentFragment);
        fragments.add(replyFragment);
        return new TabPagerAdapter<>(getSupportFragmentManager(), fragments, Arrays.asList(AppConfig.MY_COMMENT_TABS));
    }

    @Override
    protected String getToolbarTitle() {
        return "我的评论";
    }
}
