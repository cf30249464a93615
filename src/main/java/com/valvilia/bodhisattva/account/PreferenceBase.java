/*
 * Builds typed Preference handles on top of the app's SharedPreferences. The constructor takes the
 * context and the preferences from the AppServices singleton, so it needs that singleton to hold
 * both before any subclass is created. Methods that take an int treat it as a string resource id,
 * resolve it to the key name and pass it to the matching ByKey variant. Each handle reads the
 * preferences on every get and commits on every set.
 */
package com.valvilia.bodhisattva.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.PreferenceStore.Preference;

public class PreferenceBase {
    protected SharedPreferences prefs;
    protected Context context;

    public PreferenceBase() {
        this.context = AppServices.getInstance().getContext();
        this.prefs = AppServices.getInstance().getSharedPreferences();
    }

    /**
     * An unset boolean reads as false here, while getBooleanOr lets the caller choose the
     * fallback.
     */
    protected Preference<Boolean> getBoolean(int key) {
        return getBooleanByKey(context.getString(key), false);
    }

    protected Preference<Boolean> getBooleanOr(int key,boolean defaultValue) {
        return getBooleanByKey(context.getString(key), defaultValue);
    }

    protected Preference<Boolean> getBooleanByKey(final String key,final boolean defaultValue){
        return new Preference<Boolean>() {

            @Override
            public Boolean get() {

                return prefs.getBoolean(key, defaultValue);
            }

            @Override
            public void set(Boolean value) {
                // commit writes synchronously before returning, and its boolean result is ignored
                // here. A null value fails with a NullPointerException when it is unboxed, and the
                // same holds for the Long and Integer setters.
                prefs.edit().putBoolean(key, value).commit();
            }
        };

    }

    protected Preference<Long> getLongOr(int key, long defaultValue) {
        return getLongByKey(context.getString(key),defaultValue);
    }

    protected Preference<Long> getLongByKey(final String key, final long defaultValue){
        return new Preference<Long>() {

            @Override
            public Long get() {
                return prefs.getLong(key, defaultValue);
            }

            @Override
            public void set(Long p) {
                prefs.edit().putLong(key, p).commit();
            }
        };

    }

    protected Preference<String> getString(int key) {
        // An unset string reads as the empty string, never null, unless a caller of getStringByKey
        // passes null as the default.
        return getStringByKey(context.getString(key), "");
    }

    protected Preference<String> getStringByKey(final String key,final String defaultValue){
        return new Preference<String>() {

            @Override
            public String get() {

                return prefs.getString(key, defaultValue);
            }

            @Override
            public void set(String value) {
                prefs.edit().putString(key, value).commit();
            }
        };
    }

    protected Preference<Integer> getInt(int key) {
        // An unset int reads as 0.
        return getIntByKey(context.getString(key), 0);
    }

    protected Preference<Integer> getIntByKey(final String key,final int defaultValue){
        return new Preference<Integer>() {

            @Override
            public Integer get() {
                return prefs.getInt(key, defaultValue);
            }

            @Override
            public void set(Integer v) {
                prefs.edit().putInt(key, v).commit();
            }
        };

    }


}
