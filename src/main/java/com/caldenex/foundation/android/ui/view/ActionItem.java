/*
 * Value object for one popup menu entry with no setters, so the title, icon and listener stay as
 * constructed.
 */
package com.caldenex.foundation.android.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 弹出菜单中的一项：标题、图标和点击事件
 */
public class ActionItem {

    private String title;
    private Drawable icon;
    private View.OnClickListener listener;

    /**
     * No argument is checked, so any of them may be null.
     */
    public ActionItem(String title, Drawable icon, View.OnClickListener listener) {
        this.title = title;
        this.icon = icon;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
