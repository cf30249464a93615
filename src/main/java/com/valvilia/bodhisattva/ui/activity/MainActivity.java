/*
 * Hosts the app's two bottom tabs behind a splash screen. On a fresh start, a SplashFragment fills
 * the container while the ViewStub holding the tab content and the BottomBar is inflated a moment
 * later and the project tab is added. Later, removeSplashLater removes the splash through
 * SplashHandler, which sets splashFinished. After recreation, restoreState instead reuses the
 * fragments found by tag, hides the others and reselects the saved tab. Tab changes pass through
 * an interceptor that can send logged-out users to LoginActivity, and then selectTab swaps
 * fragments by hiding and showing them.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.ProjectFragment;
import com.valvilia.bodhisattva.module.fragment.BackHandleFragment;
import com.valvilia.bodhisattva.module.fragment.MineFragment;
import com.valvilia.bodhisattva.module.fragment.SplashFragment;
import com.valvilia.bodhisattva.base.RxBaseActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.utils.PushMessageHandler;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;
import com.roughike.bottombar.TabSelectionInterceptor;

import java.lang.ref.WeakReference;

public class MainActivity extends RxBaseActivity {
    /** MainActivity容器中fragment对应的标签 */
    private static final String[] FRAGMENT_TAGS = {
            "ProjectFragment",
            "MineFragment"
    };

    /**
     * Plain and selected icons per tab, indexed by tab position in the same order as
     * FRAGMENT_TAGS. updateTabIcons loops over TAB_ICONS.length, so both arrays need one entry for
     * each tab.
     */
    private static final int[] TAB_ICONS = new int[] {
            R.drawable.ic_tabbar_menu01,
            R.drawable.ic_tabbar_menu02
    };
    private static final int[] TAB_SELECTED_ICONS = new int[] {
            R.drawable.ic_tabbar_sel_menu01,
            R.drawable.ic_tabbar_sel_menu02
    };

    FragmentManager fragmentManager;
    /** MainActivity容器中包括的fragment引用实例 */
    BackHandleFragment splashFragment;
    ProjectFragment projectFragment;
    MineFragment mineFragment;

    /** 自定义tab栏bar控件 */
    public BottomBar bottomBar;
    /**
     * Inflated exactly once, either by setupFragments or by restoreState. A ViewStub is removed
     * from its parent when it inflates, so a second inflate call throws.
     */
    ViewStub viewStub;

    /**
     * The fragment currently shown. switchFragment hides it before showing or adding the target.
     */
    BaseFragment currentFragment;

    /**
     * Becomes true when SplashHandler removes the splash or when state is restored. Until then,
     * back presses are ignored and removeSplashLater's runnable still does its work.
     */
    private boolean splashFinished = false;
    /**
     * Time of the last back press that did not exit. It is compared against a 3000 ms window for
     * the double-press exit.
     */
    private long lastBackTime = 0L;

    /**
     * Push payload from the launch intent's PUSH_MSG extra. It is handed to PushMessageHandler
     * only when the splash is scheduled for removal.
     */
    private String pushMessage;
    private PushMessageHandler pushMessageHandler;

    private SplashHandler splashHandler = new SplashHandler(this);

    /**
     * Holds the activity and, through msg.obj, the splash fragment by WeakReference. Only arg1 ==
     * 1 does any work. It removes that fragment with commitAllowingStateLoss, so removal can run
     * even after state was saved, and it does so only while the activity is not finishing.
     */
    private class SplashHandler extends Handler {
        private WeakReference<MainActivity> activityRef;
        public SplashHandler(MainActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case -1:
                    break;
                case 0:
                    break;
                case 1:
                    MainActivity activity = activityRef.get();
                    if (null != activity) {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        if (null != fm) {
                            FragmentTransaction tx = fm.beginTransaction();
                            if (null != tx) {
                                SplashFragment f = (SplashFragment) ((WeakReference) msg.obj).get();
                                if (f != null && activity != null && !activity.isFinishing()) {
                                    tx.remove(f).commitAllowingStateLoss();
                                    splashFinished = true;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts the splash into R.id.container at once. Inflating the content stub and adding the home
     * fragment is posted 1 ms later, so that work runs after processLogic returns rather than
     * inside it.
     */
    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, SplashFragment.newInstance()).commitAllowingStateLoss();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 第一次启动预加载主页
                View v = viewStub.inflate();
                addHomeFragment(v);
            }
        }, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        viewStub = (ViewStub) get(R.id.content_viewstub);
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        System.out.println("#########################");
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // Clears pending SplashHandler messages, so a queued splash removal does not run against a
        // destroyed activity.
        if (null != splashHandler) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        pushMessageHandler.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before splashFinished, no key is handled here. After it, back first lets splashFragment
        // navigate back if it can. Otherwise a second press within 3000 ms finishes the activity.
        // For example, presses at 0 and 2500 ms exit, while presses at 0 and 3500 ms only show the
        // toast again and restart the window.
        if (splashFinished && KeyEvent.KEYCODE_BACK == keyCode) {
            if (splashFragment != null && splashFragment.canGoBack()) {
                splashFragment.goBack();
                return false;
            }
            if (System.currentTimeMillis() - lastBackTime < 3000) {
                finish();
            } else {
                lastBackTime = System.currentTimeMillis();
                ToastUtils.showToast("再按一次退出 善友筹");
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab position under SelectPosition, which restoreState reads back.
        // Nothing is saved before the bottom bar exists.
        if (null != bottomBar) {
            outState.putInt("SelectPosition", bottomBar.getCurrentTabPosition());
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 改变状态栏背景
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init();

        splashFinished = false;

        // A null bundle means a fresh start and leads to the splash path. Otherwise the activity
        // is being recreated and restores its tabs directly. Both paths inflate viewStub exactly
        // once.
        if (savedInstanceState == null) {
            setupFragments();
        } else {
            restoreState(savedInstanceState);
        }

        pushMessageHandler = new PushMessageHandler(this);
        pushMessage = getIntent().getStringExtra("PUSH_MSG");
    }

    /**
     * 创建及添加首页fragment
     */
    private void addHomeFragment(View v) {
        // v is the inflated stub. When it is null, no fragment is added and the bottom bar is
        // never set up. The project fragment is added under FRAGMENT_TAGS[0] so restoreState can
        // find it by tag.
        if (v != null) {
            fragmentManager = this.getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                projectFragment = new ProjectFragment();
                transaction.add(R.id.layout_content, projectFragment, FRAGMENT_TAGS[0]).commitAllowingStateLoss();
                currentFragment = projectFragment;
            }
            initBottomBar(v);
        }
    }

    /**
     * Gives the tab at position its selected icon and every other tab its plain icon. Any color
     * filter on the selected icon is cleared so the drawable shows its own colors.
     */
    private void updateTabIcons(int position){
        int bottomBarTabSize = TAB_ICONS.length;
        for (int i = 0; i < bottomBarTabSize; i++) {
            BottomBarTab tab = bottomBar.getTabAtPosition(i);
            AppCompatImageView ivIcon = (AppCompatImageView) tab.findViewById(R.id.bb_bottom_bar_icon);
            if (i == position){
                ivIcon.setImageResource(TAB_SELECTED_ICONS[position]);
                ivIcon.setColorFilter(null);
            } else {
                ivIcon.setImageResource(TAB_ICONS[i]);
            }
        }
    }

    /**
     * After delayMillis, and only if the splash has not been removed yet, queues the arg1 = 1
     * message that removes it. It also sends the splash-finish local broadcast and hands any push
     * message to PushMessageHandler. splashFinished is set by the handler, not here.
     */
    public void removeSplashLater(final SplashFragment fragment, long delayMillis) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashFinished)
                    return;

                Message msg = splashHandler.obtainMessage();
                msg.arg1 = 1;
                msg.obj = new WeakReference<SplashFragment>(fragment);
                splashHandler.sendMessage(msg);

                Logger.d("sendBroadcast SPLASH_FINISH");
                LocalBroadcastManager.getInstance(MainActivity.this)
                        .sendBroadcast(new Intent("com.ccc.action.SPLASH_FINISH"));

                if (!TextUtils.isEmpty(pushMessage))
                    pushMessageHandler.convertPushMsg(pushMessage);
            }
        }, delayMillis);
    }

    /**
     * After recreation the fragment manager already holds the old fragments. So they are looked up
     * by tag for the tabs and by container id for the splash, instead of being created. The
     * project tab is shown, the others are hidden, and splashFinished is set because the splash
     * phase has passed.
     */
    private void restoreState(Bundle savedInstanceState) {
        View v = viewStub.inflate();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction tx = fragmentManager.beginTransaction();

        // 重建fragment时，检索fragmentManager中是否已存在相同tag的fragment
        projectFragment = (ProjectFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAGS[0]);
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAGS[1]);
        Fragment restoredSplash = fragmentManager.findFragmentById(R.id.container);
        if (restoredSplash instanceof BackHandleFragment) {
            splashFragment = (BackHandleFragment) restoredSplash;
        }

        tx.show(projectFragment);

        if (splashFragment != null) {
            tx.hide(splashFragment);
        }
        if (mineFragment != null) {
            tx.hide(mineFragment);
        }

        tx.commitAllowingStateLoss();
        currentFragment = projectFragment;
        splashFinished = true;

        if (null != v) {
            initBottomBar(v);
            // getInt returns 0 when the key is missing, and 0 is the default tab, so only a saved
            // non-zero position triggers a reselect. For example, a saved 1 selects the mine tab.
            int selectPosition = savedInstanceState.getInt("SelectPosition");
            if (0 != selectPosition && bottomBar.getCurrentTabPosition() != selectPosition) {
                bottomBar.selectTabAtPosition(selectPosition);
            }
        }
    }

    /**
     * Icons are updated on every call. The fragment switch happens only when position differs from
     * what the bar reports as current.
     */
    private void selectTab(int position) {
        updateTabIcons(position);
        if (position != bottomBar.getCurrentTabPosition()){
            switchFragment(getFragmentAt(position), FRAGMENT_TAGS[position]);
        }
    }

    private void initBottomBar(View v) {
        // 获取底部菜单控件并设置菜单栏点击事件
        bottomBar = v.findViewById(R.id.bottomBar);
        bottomBar.setDefaultTabPosition(0);
        // Returning true cancels the selection. Choosing the mine tab while the LOGIN_STATE
        // preference is false opens LoginActivity and leaves the current tab in place.
        bottomBar.setTabSelectionInterceptor(new TabSelectionInterceptor() {
            @Override
            public boolean shouldInterceptTabSelection(@IdRes int oldTabId, @IdRes int newTabId) {
                if (newTabId == R.id.tab_mine && !(boolean) PreferenceUtils.get("LOGIN_STATE", false)){
                    gotoActivity(LoginActivity.class);
                    return true;
                }
                return false;
            }
        });
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                switch (tabId) {
                    // The project tab resets ImmersionBar to a transparent status bar, while the
                    // mine tab fits system windows with dark status bar text. The order must match
                    // the status bar style each tab's content expects.
                    case R.id.tab_project:
                        // 改变状态栏背景
                        ImmersionBar.with(MainActivity.this)
                                .reset()
                                .fitsSystemWindows(false)
                                .transparentStatusBar()
                                .init();
                        selectTab(0);
                        break;
                    case R.id.tab_mine:
                        ImmersionBar.with(MainActivity.this)
                                .fitsSystemWindows(true)
                                .statusBarDarkFont(true)
                                .init();
                        selectTab(1);
                        break;
                }
            }
        });
    }

    /**
     * Creates each tab fragment on first request and caches it. Any position other than 1 maps to
     * the project fragment.
     */
    private BaseFragment getFragmentAt(int position) {
        switch (position) {
            case 1:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                return mineFragment;
            default:
                if (projectFragment == null) {
                    projectFragment = new ProjectFragment();
                }
                return projectFragment;
        }
    }

    /**
     * 切换tab页fragment
     */
    public void switchFragment(BaseFragment targetFragment, String tag) {
        // When no fragment is recorded as current, falls back to a tag lookup.
        if (currentFragment == null) {
            currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        }
        // Fragments are hidden rather than removed, so each tab keeps its state across switches. A
        // target that was never added is added with its tag, so a later restoreState can find it.
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!targetFragment.isAdded()) {//判断fragment是否已经添加
                transaction.hide(currentFragment).add(R.id.layout_content, targetFragment, tag).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(targetFragment).setTransition(
                        FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
            }
            currentFragment = targetFragment;//赋值
        }
    }


}
