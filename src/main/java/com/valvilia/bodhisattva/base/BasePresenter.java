package com.valvilia.bodhisattva.base;

import android.app.Activity;

/**
 * MVP 的 Presenter 基类；页面销毁时 detachView，之后到达的结果不再交给页面
 */
public abstract class BasePresenter<V> {
    protected Activity activity;
    protected V mvpView;

    public BasePresenter(Activity activity, V view) {
        this.activity = activity;
        this.mvpView = view;
    }

    public void detachView() {
        mvpView = null;
    }
}
