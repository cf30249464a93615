/*
 * Callbacks that the article-publish presenter drives; the launch result arrives through
 * onLaunchEvent as the event name plus a Boolean success flag.
 */
package com.valvilia.bodhisattva.module.view;

import com.valvilia.bodhisattva.exception.ApiException;

/**
 * 发布资讯页：结果按事件名交给 onLaunchEvent
 */
public interface InformationLaunchView {
    void onLaunchEvent(String eventType, Object... objects);

    void startLoading();

    void loadEnd();

    void loadFailed(boolean isEmpty, ApiException apiException);

    void loadComplete();
}
