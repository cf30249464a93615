/*
 * Callbacks that the article-detail presenter drives; the type string names the request, and data
 * carries its result or a success flag.
 */
package com.valvilia.bodhisattva.mvp.view;

import com.valvilia.bodhisattva.exception.ApiException;

/**
 * 资讯详情页：结果按 Presenter 方法名交给 onDataResult
 */
public interface InformationLaunchView {
    void onDataResult(String type, Object... data);

    void startLoading();

    void loadComplete();

    /** 评论没有更多了 */
    void loadEnd();

    void loadFailed(boolean isLoadMore, ApiException e);
}
