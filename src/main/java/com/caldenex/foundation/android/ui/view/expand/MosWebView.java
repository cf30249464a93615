/*
 * A WebView subclass that only passes the inflation constructor through to WebView and declares a
 * listener with separate callbacks for a page starting and a page finishing.
 */
package com.caldenex.foundation.android.ui.view.expand;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 项目的 WebView。调用方只用到其中的页面加载监听 OnPageLoadListener
 */
public class MosWebView extends WebView {

    public MosWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageLoadListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);
    }
}
