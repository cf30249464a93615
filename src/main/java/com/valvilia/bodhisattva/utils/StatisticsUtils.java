/*
 * Thin wrappers around the Umeng analytics SDK: one initialisation call and the per-activity
 * resume and pause hooks.
 */
package com.valvilia.bodhisattva.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计
 */
public class StatisticsUtils {

    public static void initUmeng(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void onResumeToActivity(Activity activity) {
        // onResume and onPause are meant to be called in pairs from each activity so that session
        // time is counted.
        MobclickAgent.onResume(activity);
    }

    public static void onPauseToActivity(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
