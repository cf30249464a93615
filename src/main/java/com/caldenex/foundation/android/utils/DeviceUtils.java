/*
 * Device and app lookups: display metrics from the context's resources, a device id with a derived
 * fallback, brand and model text, and the version name. It also makes a reflective call to
 * collapse the notification panel. Each call reads fresh values; nothing is cached.
 */
package com.caldenex.foundation.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 设备相关信息
 */
public class DeviceUtils {

    /**
     * 屏幕密度，如 xhdpi 为 2.0
     */
    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 收起通知栏。The status bar service has no public API for this, so it is called by
     * reflection; where the system refuses, nothing happens.
     */
    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        try {
            // A null service makes getClass throw a NullPointerException, which the catch below
            // swallows along with any reflection failure, so callers never see an exception.
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse = statusBarManager.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用由设备型号信息生成的固定UUID
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // isNotBlank rejects null, empty and whitespace-only values.
        if (StringUtils.isNotBlank(androidId)) {
            return androidId;
        }
        String seed = Build.BRAND + Build.MODEL + Build.DEVICE + Build.FINGERPRINT;
        // nameUUIDFromBytes gives a name-based UUID, so the same build fields always give the same
        // id; getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    /**
     * 设备品牌和型号，如 "Xiaomi MI 6"
     */
    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // trimToEmpty maps a null versionName to "".
            return StringUtils.trimToEmpty(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
