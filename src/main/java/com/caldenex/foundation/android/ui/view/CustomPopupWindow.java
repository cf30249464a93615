/*
 * Base for popups tied to an anchor View. setContentView stores the root, and preShow fixes the
 * window's size, touch and focus behaviour and animation. showDropDown then shows the window below
 * the anchor or centred. The PopupWindow is created once in the constructor and reused for every
 * show.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.caldenex.foundation.android.R;

/**
 * 依附于一个anchor View的弹出窗口基类。Subclasses set their content with setContentView and show
 * it through showDropDown, or call preShow and place the window themselves.
 */
public class CustomPopupWindow {

    protected final View anchor;
    protected final PopupWindow window;
    protected final WindowManager windowManager;

    private final boolean keepAnchor;
    private View root;

    public CustomPopupWindow(View anchor) {
        // Defaults to dropping the popup below the anchor.
        this(anchor, true);
    }

    /**
     * @param keepAnchor true 时在anchor下方弹出，false 时居中显示，与anchor位置无关
     */
    public CustomPopupWindow(View anchor, boolean keepAnchor) {
        this.anchor = anchor;
        this.keepAnchor = keepAnchor;
        this.window = new PopupWindow(anchor.getContext());
        this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setContentView(View root) {
        this.root = root;
        window.setContentView(root);
    }

    /**
     * 显示前的窗口设置，setContentView 必须已调用
     */
    protected void preShow() {
        if (root == null) {
            throw new IllegalStateException("setContentView was not called");
        }
        // A background is needed for touches outside the window and BACK to dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        // Focusable so the popup receives key events such as BACK, and outside-touchable so a tap
        // elsewhere closes it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // Read on every preShow, so a subclass override takes effect on the next show.
        window.setAnimationStyle(getAnimStyle());
        window.setContentView(root);
    }

    /**
     * 弹出动画样式，子类可覆盖
     */
    public int getAnimStyle() {
        return R.style.Animations_PopDownMenu;
    }

    /**
     * 显示窗口，偏移量单位为像素
     */
    public void showDropDown(int x, int y) {
        preShow();
        if (keepAnchor) {
            // Here the offsets run from the anchor's bottom-left corner; in the centred branch
            // they run from the window's centre, and the anchor only supplies the window token.
            window.showAsDropDown(anchor, x, y);
        } else {
            window.showAtLocation(anchor, Gravity.CENTER, x, y);
        }
    }
}
