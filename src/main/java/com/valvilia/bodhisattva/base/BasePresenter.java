/*
 * Presenter base holding its view in mvpView until detachView sets it to null, so subclasses must
 * check for null before delivering late results.
 */
package com.valvilia.bodhisattva.base;

/**
 * MVP 的 Presenter 基类；页面销毁时 detachView，之后到达的结果不再交给页面
 */
public abstract class BasePresenter<V> {
    protected V mvpView;

    public BasePresenter(V view) {
        this.mvpView = view;
    }

    public void detachView() {
        mvpView = null;
    }
}
