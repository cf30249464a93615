/*
 * Adds no behaviour of its own; every call goes to android.util.LruCache.
 */
package com.caldenex.foundation.android.utils;

/**
 * 内存LRU缓存，行为与 android.util.LruCache 相同（maxSize 的单位由 sizeOf 决定）。
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
