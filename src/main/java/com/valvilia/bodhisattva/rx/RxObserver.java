/*
 * Base observer for API calls. Each value goes to onHandlerNext. Any error is turned into an
 * ApiException, logged with the tag, shown as a toast and then passed to the overridable onError
 * hook. The subscription is ignored, so the Disposable is never kept.
 */
package com.valvilia.bodhisattva.rx;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调：结果到 onHandlerNext；失败时提示错误信息，再交给 onError(ApiException)
 */
public abstract class RxObserver<T> implements Observer<T> {
    private String tag;

    public RxObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onHandlerNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // Any error that is not an ApiException, such as an IO failure, becomes NETWORK_ERROR with
        // a fixed message.
        ApiException exception = e instanceof ApiException ? (ApiException) e
                : new ApiException(ApiException.NETWORK_ERROR, "网络连接失败，请稍后重试");
        Logger.d(tag + " onError: " + exception.getMessage());
        ToastUtils.showToast(exception.getMessage());
        onError(exception);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onHandlerNext(T t);

    protected void onError(ApiException e) {
    }

    /**
     * 令牌刷新后重新请求；这个后台不发令牌，不会调用
     */
    protected void onTokenRefresh(String token) {
    }
}
