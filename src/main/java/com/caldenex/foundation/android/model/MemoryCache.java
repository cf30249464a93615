/*
 * Mutable holder for a pair of upper and lower cache size limits; it stores the values as given,
 * without checking that the minimum stays below the maximum.
 */
package com.caldenex.foundation.android.model;

public class MemoryCache {
    private int maxCacheSize;
    private int minCacheSize;

    public MemoryCache(int maxCacheSize, int minCacheSize) {
        this.maxCacheSize = maxCacheSize;
        this.minCacheSize = minCacheSize;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public void setMaxCacheSize(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    public int getMinCacheSize() {
        return minCacheSize;
    }

    public void setMinCacheSize(int minCacheSize) {
        this.minCacheSize = minCacheSize;
    }

}
