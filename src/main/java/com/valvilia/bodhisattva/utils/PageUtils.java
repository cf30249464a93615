/*
 * Opens WebBrowserActivity, passing a title, a URL and a no-cache flag as intent extras.
 */
package com.valvilia.bodhisattva.utils;

import android.content.Context;
import android.content.Intent;

import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;

/**
 * 帮助页面跳转的类
 */
public class PageUtils {

    public static void go(Context context,String webUrl){
        // The one-argument form passes an empty title.
        go(context,"",webUrl);
    }

    public static void go(Context context,String title,String webUrl){
        Intent intent = new Intent(context, WebBrowserActivity.class);
        // The keys are plain string literals, so the receiving activity must read the same names.
        intent.putExtra("EXTRA_WEBVIEW_TITLE", title);
        intent.putExtra("EXTRA_WEBVIEW_URL", webUrl);
        //不使用WebView缓存
        intent.putExtra("EXTRA_WEBVIEW_NOCACHE", true);
        context.startActivity(intent);
    }
}
