/*
 * Shows the splash layout and, once its view is built, asks the host MainActivity to remove this
 * fragment after SPLASH_MILLIS, two seconds.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.view.View;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.MainActivity;

/**
 * 启动页，显示片刻后交给MainActivity移除
 */
public class SplashFragment extends BackHandleFragment {

    /** 启动页显示时长 */
    private static final long SPLASH_MILLIS = 2000;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    /**
     * The host must be MainActivity, because the activity is cast to it directly.
     */
    @Override
    protected void initView(View view) {
        ((MainActivity) getActivity()).removeSplashLater(this, SPLASH_MILLIS);
    }
}
