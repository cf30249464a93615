/*
 * Called on a single tap only when the row computed under the tap exists in the adapter.
 */
package com.caldenex.foundation.android.ui.view.widget.wheel;

/**
 * 点击滚轮某一项的监听，itemIndex 为被点击项的下标
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
