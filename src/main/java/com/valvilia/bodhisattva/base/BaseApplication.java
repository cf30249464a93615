/*
 * Application subclass that keeps the application context in a static field for code without a
 * Context at hand.
 */
package com.valvilia.bodhisattva.base;

import android.content.Context;

import com.valvilia.bodhisattva.MOSApplication;

/**
 * 新版应用基类。MOSApplication sets up AppServices and the foundation library first, so both
 * generations of the app share one start-up.
 */
public class BaseApplication extends MOSApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so anything the parent start-up calls can already read
        // getAppContext.
        appContext = getApplicationContext();
        super.onCreate();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
