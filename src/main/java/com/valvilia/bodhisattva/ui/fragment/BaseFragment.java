/*
 * Abstract base for the app's fragments that fixes how a fragment builds its view and reports page
 * views. The final onCreate hands off to initFragment, which must call setContentView so that the
 * cached rootView exists before onCreateView returns it; otherwise an AppException is thrown.
 * onResume and onPause send page start and end events to TCAgent, and onResume then calls
 * refreshOnShow for subclasses to reload content. Argument helpers read the fragment's Bundle, and
 * the navigation helpers delegate to a HomeFragmentActivity host.
 */
package com.valvilia.bodhisattva.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caldenex.foundation.android.manager.UpgradeManager;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.exception.AppException;
import com.valvilia.bodhisattva.service.ChatQueryStore;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.service.ResourceLoader;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {
	private View rootView;

	/**
	 * Every service field is read from the AppServices singleton when the fragment object is
	 * constructed, before any lifecycle call.
	 */
	protected UpgradeManager upgradeManager    = AppServices.getInstance().getUpgradeManager();
	protected ResourceLoader configManager    = AppServices.getInstance().getSettingsService();
	protected PreferenceStore userManager      = AppServices.getInstance().getConfigService();
	protected ChatStore chatManager            = AppServices.getInstance().getSessionService();
	protected NameCardStore settingsManager    = AppServices.getInstance().getAccountService();
	protected ShareService cacheManager        = AppServices.getInstance().getDataStore();
	protected ChatQueryStore messageManager      = AppServices.getInstance().getEventBus();

	protected Handler mainHandler = new Handler();

	/**
	 * Final, so each subclass goes through initFragment.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(savedInstanceState);
	}

	protected abstract void initFragment(Bundle savedInstanceState);
	protected View getRootView() {
		return rootView;
	}
	protected void setContentView(int layoutId) {
		// Inflated with no parent, so no container supplies the root's layout params. The view is
		// kept and reused each time the fragment's view is recreated.
		rootView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
	}

	protected View findViewById(int id) {
		if(rootView == null){
			throw new AppException("fragment view not initialize..., please call setContentView method in onCreate method!");
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面跟踪统计信息
		try {
			// Page start and end are keyed by the concrete subclass's simple name. Exceptions from
			// tracking are only printed, so they cannot break the lifecycle.
			TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
		}catch (Exception e){
			e.printStackTrace();
		}
		// a tab's fragment resumes each time its tab is shown
		refreshOnShow();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面跟踪统计信息
		try {
			TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Both navigation helpers cast the host to HomeFragmentActivity, so calling them from any
	 * other host throws ClassCastException.
	 */
	protected void openFragment(Class aClass) {
		((HomeFragmentActivity) getActivity()).changeFragment(aClass);
	}

	protected void openFragmentWithArgs(Class aClass, Bundle args) {
		((HomeFragmentActivity) getActivity()).showFragment(aClass, aClass.getName(), args);
	}

	protected void popBackStack() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if(rootView == null){
			throw new AppException("child fragment view not initialize..., please call setContentView method in onCreate method!");
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// A View can have only one parent. When the cached rootView is handed out again, its
			// previous container is emptied so the view can be attached anew.
			parent.removeAllViewsInLayout();
		}
		// 屏蔽弹出框的事件传递，防止穿透
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return rootView;
	}

	protected boolean isValidPhone(String key) {
		// Returns false when there are no arguments or the key is absent, because
		// Bundle.getBoolean defaults to false.
		return getArguments() == null ? false : getArguments().getBoolean(key);
	}

	protected String getStringArgument(String key) {
		Bundle bundle = getArguments();
		// Returns "" only when there are no arguments; a bundle that lacks the key gives null.
		return bundle ==  null ? "" : bundle.getString(key);
	}

	protected Serializable getSerializableArgument(String key) {
		Bundle bundle = getArguments();
		return bundle ==  null ? null : bundle.getSerializable(key);
	}

	public boolean allowBackPress() {
		return true;
	}

	protected FragmentActivity getHostActivity() {
		return getActivity();
	}

	/**
	 * Called when the fragment's tab is shown again; subclasses refresh their content here.
	 */
	public void refreshOnShow() {
	}

	protected boolean isLoggedIn() {
		// The stored user mid is cast to String; null, empty or whitespace-only counts as logged
		// out.
		return StringUtils.isNotBlank((String) userManager.getUserMid().get());
	}
}
