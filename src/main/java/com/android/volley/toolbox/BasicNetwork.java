/*
 * Adapts an HttpStack to Network. The stack's response comes back unchanged whatever its status,
 * and an IOException becomes the cause of a VolleyError. AuthFailureError is already a VolleyError
 * and passes through untouched.
 */
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;

/**
 * Network over an HttpStack: an I/O failure becomes a VolleyError.
 */
public class BasicNetwork implements Network {

    private final HttpStack httpStack;

    public BasicNetwork(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            return httpStack.performRequest(request);
        } catch (IOException e) {
            throw new VolleyError(e);
        }
    }
}
