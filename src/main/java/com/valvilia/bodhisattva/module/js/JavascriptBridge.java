/*
 * Lets page script open a tapped image in the owning activity's big-image viewer.
 */
package com.valvilia.bodhisattva.module.js;

import android.webkit.JavascriptInterface;

import com.valvilia.bodhisattva.base.BaseWebViewActivity;

/**
 * 网页调用的本地接口（window.Android）
 */
public class JavascriptBridge {
    private BaseWebViewActivity activity;

    public JavascriptBridge(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    /** 点击网页图片时看大图 */
    @JavascriptInterface
    public void showBigImg(final String src) {
        // Interface calls arrive on a WebView background thread rather than the main thread, so
        // the viewer is opened through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showBigImg(src);
            }
        });
    }
}
