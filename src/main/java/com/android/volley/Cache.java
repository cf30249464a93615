/*
 * Stores response bodies by string key; RequestQueue reads and fills it for GET requests, keyed by
 * URL.
 */
package com.android.volley;

/**
 * Response bodies of GET requests, keyed by URL.
 */
public interface Cache {

    /**
     * Null when nothing is stored under the key.
     */
    byte[] get(String key);

    void put(String key, byte[] data);

    void clear();
}
