/*
 * WheelView calls started at the first movement and finished after the final snap, once per
 * session.
 */
package com.caldenex.foundation.android.ui.view.widget.wheel;

/**
 * 滚轮开始、停止滚动的监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
