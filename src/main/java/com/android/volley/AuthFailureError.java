package com.android.volley;

/**
 * Thrown while building a request that needs credentials it does not have.
 */
public class AuthFailureError extends VolleyError {
}
