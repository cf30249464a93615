/*
 * Reads and writes single values in the shared preferences held by AppServices.
 */
package com.valvilia.bodhisattva.utils;

import com.valvilia.bodhisattva.AppServices;

/**
 * Reads the app's settings file, the SharedPreferences that AppServices registers.
 */
public class PreferenceUtils {

    /**
     * 返回保存的值，没有时返回默认值
     */
    public static Object get(String key, Object defaultValue) {
        // Reading through getAll returns the value in the type it was stored with. A missing key
        // gives defaultValue.
        Object value = AppServices.getInstance().getSharedPreferences().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 保存文字值
     */
    public static void put(String key, String value) {
        // apply writes in the background and reports no failure.
        AppServices.getInstance().getSharedPreferences().edit().putString(key, value).apply();
    }
}
