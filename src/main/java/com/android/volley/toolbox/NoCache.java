/*
 * Cache that never stores: get always misses and put is discarded, so RequestQueue sends every
 * request to the network.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;

/**
 * A cache that stores nothing.
 */
public class NoCache implements Cache {

    @Override
    public byte[] get(String key) {
        return null;
    }

    @Override
    public void put(String key, byte[] data) {
    }

    @Override
    public void clear() {
    }
}
