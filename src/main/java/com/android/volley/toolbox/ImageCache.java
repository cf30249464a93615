/*
 * An in-memory bitmap cache backed by an LruCache whose capacity and entry weights are both in KB.
 * The no-argument and boolean constructors take the capacity from the shared MemoryCache's maximum
 * size. Passing false delays creating the LruCache until init() is called; until then lookups
 * return null and puts are dropped. Entries are write-once, so a later put for the same key keeps
 * the bitmap already stored.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.model.MemoryCache;
import com.caldenex.foundation.android.utils.LruCache;

/**
 * 图像缓存类
 */
public class ImageCache implements ImageLoader.ImageCache {

    private static final String TAG = "ImageCache";

    /**
     * Read only in the boolean constructor, to get the default capacity.
     */
    private MemoryCache memoryCache;

    private int memCacheSize;

    /**
     * memCacheSize is the LruCache capacity in KB, as measured by sizeOf below.
     */
    public ImageCache(int memCacheSize) {
        this.memoryCache = FoundationManageFactory.getInstance().getMemoryCache();
        this.memCacheSize = memCacheSize;
        init();
    }

    /**
     * Null until init() runs; every method checks for this before touching it.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(boolean isStart) {
        this.memoryCache = FoundationManageFactory.getInstance().getMemoryCache();
        this.memCacheSize = memoryCache.getMaxCacheSize();
        if (isStart) {
            init();
        }
    }

    public ImageCache() {
        this(true);
    }

    /**
     * Calling init again replaces the cache and drops every entry.
     */
    public void init() {
        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weight in KB, rounded down. For example, a 100x100 ARGB_8888 bitmap has 400
                // bytes per row times 100 rows = 40000 bytes, or 39 KB; a bitmap under 1 KB weighs
                // 0.
                return getBitmapSize(value) / 1024;
            }

            public int getBitmapSize(Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public void clearCaches() {
        if (null != mMemoryCache) {
            mMemoryCache.evictAll();
        }
    }

    @Override
    public void clearAllCache() {
        clearCaches();
    }

    @Override
    public void clearCacheFile(String key) {
        if (null != key) {
            // remove runs only when a value is present; a null key is ignored.
            if (null != mMemoryCache && null != mMemoryCache.get(key)) {
                mMemoryCache.remove(key);
            }
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        // First try the in-memory cache
        if (null != mMemoryCache) {
            bitmap = mMemoryCache.get(key);
            if (null != bitmap) {
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (null != key) {
            if (null != bitmap) {
                if (null != mMemoryCache) {
                    // An existing entry wins: a new bitmap for the same key is not stored.
                    if (null != mMemoryCache.get(key)) {
                        return;
                    }
                    mMemoryCache.put(key, bitmap);
                }
            }
        }
    }
}
