/*
 * Activity base that shows a toolbar over a TabLayout and ViewPager from activity_tablayout.
 * initView finds the three views, and initToolBar sets up the toolbar with an up button and the
 * subclass's title. processLogic applies the dark status bar font, then connects the subclass's
 * pager adapter to the pager and the tabs.
 */
package com.valvilia.bodhisattva.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.gyf.barlibrary.ImmersionBar;
import com.valvilia.bodhisattva.R;

public abstract class BaseTabLayoutActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in processLogic, after super.onDestroy.
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //黑色字体
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        initTabAndViewPager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tablayout;
    }

    @Override
    protected void initToolBar() {
        initToolBar(toolbar,true,getToolbarTitle());
    }

    protected abstract PagerAdapter getPagerAdapter();
    protected abstract String getToolbarTitle();
    protected abstract int getOffscreenPageLimit();


    @Override
    protected void initView() {
        toolbar = get(R.id.toolBar);
        tabLayout = get(R.id.tabLayout);
        viewPager = get(R.id.viewPager);
    }
    @Override
    protected void setListener() {

    }

    private void initTabAndViewPager(){
        PagerAdapter adapter = getPagerAdapter();
        // With a null adapter, the pager and tabs are left empty.
        if (adapter != null){
            viewPager.setAdapter(adapter);
            // A limit of 0 keeps every page alive; for example, an adapter with 4 pages gives a
            // limit of 4. Any other value is used as given.
            viewPager.setOffscreenPageLimit(getOffscreenPageLimit() == 0 ? adapter.getCount() : getOffscreenPageLimit());
            // The tabs are set up after the adapter so they take their count and titles from it.
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
