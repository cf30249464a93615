/*
 * Abstract activity that fixes the creation order for subclasses: it sets the layout from
 * getLayoutId, then calls initView, initToolBar, processLogic and setListener in that order. Views
 * found in initView are therefore ready for toolbar setup and logic. It also offers navigation
 * helpers that share a fade animation, and a single tracked loading dialog fragment. Statistics
 * hooks run in onResume and onPause, and Glide's cache is cleared on destroy for API 25 and below.
 */
package com.valvilia.bodhisattva.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.utils.StatisticsUtils;
import com.valvilia.bodhisattva.widget.LoadingDialog;
import com.umeng.message.PushAgent;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

	private LoadingDialog loading = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		initToolBar();
		processLogic(savedInstanceState);
		setListener();
		// The push agent is notified only after all subclass setup steps have run.
		PushAgent.getInstance(this).onAppStart();
	}

	// 获取布局文件的 Id
	protected abstract int getLayoutId();

	// 初始化 View 控件
	protected abstract void initView();

	// 设置监听
	protected abstract void setListener();

	// 处理业务逻辑,数据回显,状态恢复等操作
	protected abstract void processLogic(Bundle savedInstanceState);

	//初始化 ToolBar
	protected abstract void initToolBar();

	/**
	 * 封装findviewbyid
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T get(int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) findViewById(id);
	}

	public void gotoActivity(Class<?> clazz) {
		gotoActivity(clazz, false);
	}

	public void gotoActivity(Class<?> clazz, boolean finish) {
		gotoActivity(clazz, finish, null);
	}

	/**
	 * The fade is applied after startActivity and finish because overridePendingTransition affects
	 * the transition that was just requested.
	 */
	public void gotoActivity(Class<?> clazz, boolean finish, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (finish) {
			finish();
		}
		overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
	}

	public void setTitle(String title){
		// Nothing happens if the current layout has no tv_title view.
		TextView titleView = get(R.id.tv_title);
		if(titleView != null){
			titleView.setText(title);
		}
	}

	/**
	 * 设置ToolBar
	 */
	public void initToolBar(Toolbar toolbar, boolean homeEnable, String title) {
		// Unlike setTitle, this casts tv_title without a null check, so passing a non-empty title
		// requires that view in the layout.
		if(!TextUtils.isEmpty(title)){
			((TextView) get(R.id.tv_title)).setText(title);
		}
		// The toolbar's built-in title is blanked so that only the tv_title view shows text.
		toolbar.setTitle("");
		// 设置支持ToolBar
		setSupportActionBar(toolbar);
		// 获得ActionBar
		ActionBar actionBar = getSupportActionBar();
		// 设置默认的返回按钮是否显示
		actionBar.setDisplayHomeAsUpEnabled(homeEnable);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// An enter animation of 0 leaves the revealed activity unanimated while this one fades
		// out.
		overridePendingTransition(0, R.anim.view_alpha_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow finishes the activity with the same fade as back; super still supplies the
		// return value.
		case android.R.id.home:
			finish();
			overridePendingTransition(0,R.anim.view_alpha_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showLoading(String msg) {
		// Any earlier dialog is removed first, so at most one dialog is tracked in loading.
		dismissLoading();
		loading = LoadingDialog.newInstance(msg);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(loading, "Loading");
		// commitAllowingStateLoss does not throw after onSaveInstanceState, but the add may then
		// be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public void dismissLoading() {
		// Removes the tracked dialog, even one whose add is still pending, and clears the reference.
		if (loading != null) {
			getSupportFragmentManager().beginTransaction().remove(loading).commitAllowingStateLoss();
			loading = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
			// The cache is cleared before super.onDestroy, on API 25 and lower only.
			Glide.get((Context) this).clearMemory();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPauseToActivity(BaseActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResumeToActivity(BaseActivity.this);
	}
}
