/*
 * Exposes a fixed array as wheel data: the count is the array length and each text is the
 * element's toString(), empty for a null element and null outside the range, which WheelView skips
 * when drawing.
 */
package com.caldenex.foundation.android.ui.view.widget.wheel.adapters;

import android.content.Context;

/**
 * 数组数据，每项显示 toString() 的文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
