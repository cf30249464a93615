/*
 * A LinearLayout that wraps one inflated layout and changes only its content view: setBottomMargin
 * stores a pull distance as the content's bottom margin, hide collapses the content to zero height
 * and show restores wrap-content. Its state constants exist for callers, but setState only shows
 * the progress spinner.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.R;

/**
 * Header view of XRListView: the "load earlier messages" spinner at the top of the chat list.
 * It inflates xrlistview_footer, mirroring XRListViewFooter, which inflates xrlistview_header.
 * States: 0 normal, 1 ready (pulled far enough), 2 loading.
 */
public class XRListViewHeader extends LinearLayout {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private View mContentView;
    private View mProgressBar;

    public XRListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XRListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View moreView = LayoutInflater.from(context).inflate(R.layout.xrlistview_footer, null);
        addView(moreView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xrlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xrlistview_footer_progressbar);
    }

    /**
     * The layout has no hint text, only a spinner, and XRListView shows this header only while a
     * page loads, so every state keeps the spinner visible.
     */
    public void setState(int state) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复为普通状态
     */
    public void normal() {
        // Same as setState(STATE_NORMAL), which only makes the spinner visible.
        setState(STATE_NORMAL);
    }

    /**
     * 下拉距离，以内容的下边距表示
     */
    public void setBottomMargin(int height) {
        // Negative distances clamp to 0. For example, -12 stores a margin of 0, so getBottomMargin
        // never returns a negative value.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 收起内容（高度为0）
     */
    public void hide() {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // The bottom margin is left as it was, so show() brings the content back with the same
        // margin.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /**
     * 恢复内容高度
     */
    public void show() {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // Wrap-content lets the content take its layout's natural height again.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
