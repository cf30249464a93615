/*
 * Turns one request into a response; RequestQueue calls it on a worker thread on every cache miss.
 */
package com.android.volley;

public interface Network {

    /**
     * Returns the response whatever its status; only a failed exchange throws.
     */
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
