/*
 * WheelView calls onChanged only when the index really changes, including each step during a drag
 * or fling.
 */
package com.caldenex.foundation.android.ui.view.widget.wheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
