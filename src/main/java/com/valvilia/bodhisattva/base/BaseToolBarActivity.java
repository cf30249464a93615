/*
 * Activity base that hosts fragments in layout_content under a toolbar. It tracks them with two
 * tag lists, where each tag is the fragment's simple class name: tags holds every added fragment
 * and backStack holds the navigation history. processLogic either adds the first fragment from
 * getFragment or, after recreation, restores both lists and shows the last history entry.
 * switchFragment hides the current fragment and adds or shows the next one, while goToFragment and
 * backFragment move back through the history. onTrimMemory removes added fragments that are no
 * longer in the history.
 */
package com.valvilia.bodhisattva.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;

import java.util.ArrayList;

public abstract class BaseToolBarActivity extends BaseActivity {

    protected Toolbar toolbar;

    protected FragmentManager fragmentManager;
    /**
     * switchFragment compares against this to skip switching to the fragment already shown.
     */
    protected BaseFragment mContent;//当前的Fragment

    private String toolBarTitle;
    /**
     * Tags of fragments added to the manager, in the order they were added; two fragments of the
     * same class share a tag.
     */
    private ArrayList<String> tags;
    /**
     * Shown tags, oldest first, with the visible fragment last; a tag may appear more than once.
     */
    private ArrayList<String> backStack;

    private static final String FRAGMENT_TAG = "FRAGMENT_TAG";
    private static final String FRAGMENT_HISTORY = "FRAGMENT_HISTORY";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are saved so processLogic can rebuild them after the activity is recreated.
        outState.putStringArrayList(FRAGMENT_TAG, tags);
        outState.putStringArrayList(FRAGMENT_HISTORY, backStack);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only above TRIM_MEMORY_MODERATE and with two or more fragments: every added fragment
        // missing from the history is removed, and so is its tag.
        if (level > TRIM_MEMORY_MODERATE) {
            if (tags != null && tags.size() >= 2) {
                /*删除Fragment*/
                int len = tags.size();
                for (int i = 0; i < len; i++) {
                    String tag = tags.get(i);
                    // Tags still in the history are kept so backFragment and goToFragment can find
                    // those fragments later.
                    if (backStack.indexOf(tag) == -1) {
                        Fragment f = fragmentManager.findFragmentByTag(tag);
                        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
                        mTransaction.remove(f);
                        mTransaction.commitAllowingStateLoss();
                    }
                }
                // Drops the removed tags while keeping their order; for example, tags [A,B,C] with
                // history [A,C] becomes [A,C].
                tags.retainAll(backStack);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toolbar;
    }

    protected abstract BaseFragment getFragment();

    protected abstract String getToolBarTitle();

    @Override
    protected void initToolBar() {
        // Kept so goToFragment and backFragment can fall back to it when a fragment has no title
        // of its own.
        toolBarTitle = getToolBarTitle();
        initToolBar(toolbar,true,toolBarTitle);
    }

    /**
     * Writes to the tv_title view through BaseActivity.setTitle.
     */
    public void setToolBarTitle(String title){
        setTitle(title);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        toolbar = get(R.id.toolBar);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //黑色字体
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
        // Must be set here before switchFragment, goToFragment or backFragment is used.
        fragmentManager = getSupportFragmentManager();
        // After recreation the last fragment in the history is shown and becomes mContent;
        // backStack is restored unchanged.
        if (savedInstanceState != null) {
            /*销毁情景下*/
            tags = savedInstanceState.getStringArrayList(FRAGMENT_TAG);
            backStack = savedInstanceState.getStringArrayList(FRAGMENT_HISTORY);
            if (tags != null && tags.size() > 0) {
                FragmentTransaction mTransaction = fragmentManager.beginTransaction();
                int len = tags.size();
                for (int i = 0; i < len; i++) {
                    Fragment fragment = fragmentManager.findFragmentByTag(tags.get(i));
                    // Each tag is compared with the last history entry; for example, tags [A,B]
                    // with history [A,B,A] shows A and hides B.
                    if (tags.get(i).equals(backStack.get(backStack.size() - 1))) {
                        mContent = (BaseFragment) fragment;
                        mTransaction.show(fragment);
                    } else {
                        mTransaction.hide(fragment);
                    }
                }
                // All the show and hide operations commit together in one transaction.
                mTransaction.commitAllowingStateLoss();
            }
        } else {
            /*首次进入 只添加显示第一个Fragment 其他的不初始化*/
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            Fragment f = getFragment();
            tags = new ArrayList<>();
            backStack = new ArrayList<>();
            String tag = f.getClass().getSimpleName();
            tags.add(tag);
            backStack.add(tag);
            // Only the first fragment is added now; the others are added the first time they are
            // switched to.
            mTransaction.add(R.id.layout_content, f, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitAllowingStateLoss();
            mContent = (BaseFragment) f;
        }
    }

    public void switchFragment(BaseFragment from, BaseFragment to) {
        switchFragment(from, to, true);
    }

    /**
     * @param addToBackStack 是否加入回退记录
     */
    @SuppressWarnings("ConstantConditions")
    public void switchFragment(BaseFragment from, BaseFragment to, boolean addToBackStack) {
        // Switching to the fragment already shown does nothing, and adds no history entry.
        if (mContent != to) {
            mContent = to;
            String tag = to.getClass().getSimpleName(); //设置tag为类名用于查找
            if (addToBackStack) {
                // With addToBackStack false the history is left alone, since goToFragment and
                // backFragment trim it themselves.
                backStack.add(tag);
                Logger.d("backStack： " + backStack.toString());
            }
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            // A fragment that has not been added yet is added and recorded in tags; one already
            // added is just shown, so each fragment is added at most once.
            if (!to.isAdded()) {
                tags.add(tag);
                /*to还没被添加则加上并隐藏上一个*/
                mTransaction.hide(from).add(R.id.layout_content, to, tag)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
            } else {
                mTransaction.hide(from).show(to).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * @param fragment 指定fragment出现在顶部
     * @return 是否找到
     */
    public boolean goToFragment(BaseFragment fragment) {
        // indexOf finds the first occurrence, so with history [A,B,A,C], going to A trims the
        // history back to [A].
        if (backStack != null && backStack.indexOf(fragment.getClass().getSimpleName()) !=-1) {
            int itemPosition = backStack.indexOf(fragment.getClass().getSimpleName());
            BaseFragment destFragment = (BaseFragment) fragmentManager.findFragmentByTag(backStack.get(itemPosition));
            if (destFragment != null) {
                setTitle(TextUtils.isEmpty(destFragment.getFragmentTitle()) ? toolBarTitle : destFragment.getFragmentTitle());
                // Passing false keeps this move from adding a history entry.
                switchFragment(mContent, destFragment,false);
                // 从末尾开始删除，避免下标越界
                for (int i = backStack.size() - 1; i > itemPosition; i--) {
                    backStack.remove(i);
                }
                return true;
            }
        }
        // Returned when the tag is not in the history or no fragment has that tag.
        return false;
    }

    /**
     * @return 是否处理
     */
    public boolean backFragment() {
        // With history [A,B,C], index 1 shows B and then drops C, leaving [A,B].
        if (backStack != null && backStack.size() >= 2) {
            int index = backStack.size() - 2;
            BaseFragment topFragment = (BaseFragment) fragmentManager.findFragmentByTag(backStack.get(index));
            if (topFragment != null) {
                setTitle(TextUtils.isEmpty(topFragment.getFragmentTitle()) ? toolBarTitle : topFragment.getFragmentTitle());
                switchFragment(mContent, topFragment, false);
                Logger.d("pre " + backStack.toString());
                // index + 1 is the last entry, which belongs to the fragment just left.
                backStack.remove(index + 1);
                Logger.d("after " + backStack.toString());
                return true;
            }
        } else {
            // With a null history or fewer than two entries, the activity finishes instead.
            return finishActivity();
        }
        // Reached when the earlier tag has no fragment in the manager; the history is left
        // unchanged.
        return false;
    }

    /**
     * Always returns true, so backFragment reports the back action as handled.
     */
    public boolean finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.view_alpha_out);
        return true;
    }

}
