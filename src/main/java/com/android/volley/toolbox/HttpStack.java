/*
 * Defines the single HTTP exchange that BasicNetwork delegates to: every status comes back as a
 * NetworkResponse, and transport failures are thrown as IOException.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;

/**
 * Performs one HTTP exchange for a request.
 */
public interface HttpStack {

    NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
