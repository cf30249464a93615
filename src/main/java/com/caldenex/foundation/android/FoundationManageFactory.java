/*
 * Holds one eagerly created instance that, once initialize has run, installs the crash handler and
 * registers the context, preferences, memory cache, image loader and three manager types in a
 * DependencyInjectingObjectFactory. It then hands them out through typed getters. Every getter
 * goes through getService, so initialize must be called before any of them.
 */
package com.caldenex.foundation.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.toolbox.DefaultStorageCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.caldenex.foundation.android.core.injection.DependencyInjectingObjectFactory;
import com.caldenex.foundation.android.manger.MediaFileManager;
import com.caldenex.foundation.android.manger.ShockManager;
import com.caldenex.foundation.android.manger.SoundManager;
import com.caldenex.foundation.android.manger.impl.MediaFileManagerImpl;
import com.caldenex.foundation.android.manger.impl.ShockManagerImpl;
import com.caldenex.foundation.android.manger.impl.SoundManagerImpl;
import com.caldenex.foundation.android.model.MemoryCache;

/**
 * 基础类服务工厂
 */
public class FoundationManageFactory {

    /**
     * Null until initialize runs; getService dereferences it.
     */
    private DependencyInjectingObjectFactory objectFactory;

    private String packageName;

    private static final FoundationManageFactory instance = new FoundationManageFactory();

    public static FoundationManageFactory getInstance() {
        return instance;
    }

    /**
     * packageName is set before CrashHandler is touched, because the handler reads it from this
     * factory when its singleton is first constructed.
     */
    public void initialize(Context context, Class errorActivityClass) {
        packageName = context.getApplicationInfo().packageName;
        // Cache size in KB is a fifth of the heap limit. Example: a 256 MB limit is 268435456
        // bytes; times 0.2 and divided by 1024 gives 52428.8, which rounds to 52429.
        int maxMemory = Math.round(0.2f * Runtime.getRuntime().maxMemory() / 1024);
        System.out.println("##ImageCache## max size:" + maxMemory);
        // Installs the crash handler here, so crashes during the registrations below are already
        // caught.
        CrashHandler.getInstance().init(context, errorActivityClass);
        objectFactory = new DependencyInjectingObjectFactory();
        objectFactory.registerImplementationObject(MemoryCache.class,
                new MemoryCache(maxMemory, maxMemory - 1));
        objectFactory.registerImplementationObject(Context.class, context);
        objectFactory.registerImplementationObject(SharedPreferences.class,
                PreferenceManager.getDefaultSharedPreferences(context));
        objectFactory.registerImplementationObject(ImageLoader.class,
                new ImageLoader(Volley.newRequestQueue(context),
                        new DefaultStorageCache(context)));
        // The three manager interfaces are registered by implementation class, unlike the four
        // entries above, which are registered as ready objects.
        objectFactory.registerSingletonImplementationClass(ShockManager.class,
                ShockManagerImpl.class);
        objectFactory.registerSingletonImplementationClass(SoundManager.class,
                SoundManagerImpl.class);
        objectFactory.registerSingletonImplementationClass(
                MediaFileManager.class, MediaFileManagerImpl.class);
    }

    private <T> T getService(Class<T> c) {
        return objectFactory.getObject(c);
    }

    public String getPackageName() {
        return packageName;
    }

    public Context getContext() {
        return getService(Context.class);
    }

    public MemoryCache getMemoryCache() {
        return getService(MemoryCache.class);
    }

    public ImageLoader getImageLoader() {
        return getService(ImageLoader.class);
    }

    public MediaFileManager getMediaFileManager() {
        return getService(MediaFileManager.class);
    }

    public SharedPreferences getSharedPreferences() {
        return getService(SharedPreferences.class);
    }

    public SoundManager getSoundManager() {
        return getService(SoundManager.class);
    }

    public ShockManager getShockManager() {
        return getService(ShockManager.class);
    }
}
