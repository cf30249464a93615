/*
 * Extends the shared page bridge with project-page actions that script can trigger. Each exposed
 * method only reposts itself onto the UI thread and forwards its arguments unchanged to the
 * activity method of the same name. The inherited image call keeps working because the same
 * activity is also handed to the base class.
 */
package com.valvilia.bodhisattva.module.web;

import android.webkit.JavascriptInterface;

import com.valvilia.bodhisattva.module.js.JavascriptBridge;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;

/**
 * 善助项目网页调用的本地接口（window.Android），也带看大图
 */
public class ProjectWebInterface extends JavascriptBridge {
    /**
     * Kept as the concrete activity type, because the base field only sees BaseWebViewActivity,
     * which lacks these methods.
     */
    private BenefactionProjectActivity activity;

    public ProjectWebInterface(BenefactionProjectActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /** 网页上点随喜：弹出金额对话框 */
    @JavascriptInterface
    public void showDonationDialog(final String source, final String organId) {
        // Script values are passed through exactly as received, without any checks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showDonationDialog(source, organId);
            }
        });
    }

    /** 网页上点善财护法：打开本项目的护法列表 */
    @JavascriptInterface
    public void showBenefactors() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showBenefactors();
            }
        });
    }

    /** 网页上点留言板：打开本项目的留言 */
    @JavascriptInterface
    public void showMessageBoard() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showMessageBoard();
            }
        });
    }

    /** 网页上点一起捐：打开本项目的一起捐 */
    @JavascriptInterface
    public void showTogether() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showTogether();
            }
        });
    }
}
