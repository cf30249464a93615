/*
 * Callbacks for a selection change, a select-all and a clear-all.
 */
package com.caldenex.foundation.android.ui;

/**
 * SelectionModel 选择状态变化的监听
 */
public interface SelectionChangedListener {

    void onSelectionChanged();

    void onSelectAll();

    void onUnSelectAll();
}
