/*
 * Base activity that fixes the setup order: onCreate sets the content view from getLayoutId, then
 * calls initView, initToolBar, processLogic and setListener in that order, so each step can use
 * the views that earlier steps looked up. It also provides navigation helpers with a fade
 * transition, a toolbar helper and a title setter that write into a tv_title view, and lifecycle
 * hooks for statistics and session release. It tracks a single loading dialog fragment through
 * showLoading and dismissLoading.
 */
package com.valvilia.bodhisattva.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import lib.session.core.ContextSession;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.utils.StatisticsUtils;
import com.valvilia.bodhisattva.widget.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.message.PushAgent;

public abstract class RxBaseActivity extends RxAppCompatActivity {

    /**
     * At most one loading dialog is tracked, because showLoading dismisses the current one before
     * creating another.
     */
    private LoadingDialog loading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initToolBar();
        processLogic(savedInstanceState);
        setListener();

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * ToolBar的设置
     */
    protected abstract void initToolBar();

    /**
     * 设置事件监听
     */
    protected abstract void setListener();

    /**
     * 逻辑处理
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * The cast is unchecked, so the caller's target type decides T; a wrong type fails with
     * ClassCastException at the assignment, and a missing id yields null.
     */
    protected <T extends View> T get(int id) {
        return (T) findViewById(id);
    }

    public void gotoActivity(Class<?> cls) {
        gotoActivity(cls, false, null);
    }

    public void gotoActivity(Class<?> cls, boolean isCurrentFinish) {
        gotoActivity(cls, isCurrentFinish, null);
    }

    public void gotoActivity(Class<?> cls, boolean isCurrentFinish, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isCurrentFinish) {
            finish();
        }
        // Called after startActivity and finish, so the fade applies to this switch.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    public void initToolBar(Toolbar toolBar, boolean isBack, String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) get(R.id.tv_title);
            tvTitle.setText(title);
        }
        // The toolbar's own title is blanked so that only tv_title shows text; an empty title
        // leaves tv_title unchanged.
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        // getSupportActionBar returns a bar here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onResumeToActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.onPauseToActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The session tied to this activity is released before the framework's own destroy work.
        ContextSession.of((Context) this).release();
        super.onDestroy();
    }

    /**
     * A String overload alongside Activity.setTitle(CharSequence); in layouts without tv_title it
     * does nothing.
     */
    public void setTitle(String title) {
        TextView tvTitle = (TextView) get(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Passing 0 means the activity returning into view gets no enter animation.
            overridePendingTransition(0, R.anim.view_alpha_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.view_alpha_out);
    }

    public void showLoading(String msg) {
        dismissLoading();
        loading = LoadingDialog.newInstance(msg);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(loading, "Loading");
        // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState, but
        // then the fragment may not be restored.
        transaction.commitAllowingStateLoss();
    }

    public void dismissLoading() {
        if (loading != null) {
            // Uses the state-loss variant for the same reason, and clears the field so a repeated
            // call does nothing.
            loading.dismissAllowingStateLoss();
            loading = null;
        }
    }

}
