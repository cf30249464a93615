/*
 * Activity base that creates its presenter from createPresenter before the superclass's onCreate
 * runs. After super.onDestroy it detaches and drops the presenter.
 */
package com.valvilia.bodhisattva.base;

import android.os.Bundle;

public abstract class BaseMvpActivity<P extends BasePresenter> extends RxBaseActivity {

    protected P mvpPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The null check keeps an already set presenter from being replaced.
        if (mvpPresenter == null) {
            mvpPresenter = createPresenter();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
            mvpPresenter = null;
        }
    }

    protected abstract P createPresenter();

}
