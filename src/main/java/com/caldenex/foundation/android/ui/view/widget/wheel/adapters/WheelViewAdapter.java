/*
 * WheelView reads getItemsCount for its ranges and getItemText for each drawn row, skipping rows
 * whose text is null.
 */
package com.caldenex.foundation.android.ui.view.widget.wheel.adapters;

/**
 * 滚轮的数据
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
