/*
 * Contract for list row roots: find the child views once, then expose the root view.
 */
package com.caldenex.foundation.android.ui.view;

import android.view.View;

/**
 * FoundationListAdapter 的列表项，布局的根View须实现此接口
 */
public interface IListItem {

    /**
     * 查找并保存子View，在列表项创建时调用一次
     */
    void setupChildView();

    View getView();
}
