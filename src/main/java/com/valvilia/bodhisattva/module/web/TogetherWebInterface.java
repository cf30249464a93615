/*
 * Adds a pay action to the shared page bridge for the together page, forwarding the script's four
 * strings to the activity.
 */
package com.valvilia.bodhisattva.module.web;

import android.webkit.JavascriptInterface;

import com.valvilia.bodhisattva.module.js.JavascriptBridge;
import com.valvilia.bodhisattva.ui.activity.BenefactionTogetherActivity;

/**
 * 善助在一起网页调用的本地接口（window.Android），也带看大图
 */
public class TogetherWebInterface extends JavascriptBridge {
    private BenefactionTogetherActivity activity;

    /**
     * The activity is also kept under its own type here, so that showPayDialog can be reached.
     */
    public TogetherWebInterface(BenefactionTogetherActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** 网页上点支持：弹出支付对话框 */
    @JavascriptInterface
    public void showPayDialog(String price, String title, String pid, String join_id) {
        activity.showPayDialog(price, title, pid, join_id);
    }
}
