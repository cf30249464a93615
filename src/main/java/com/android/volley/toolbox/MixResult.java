/*
 * Immutable pair built by MixRequest: the decoded body text, and a flag that is true only for
 * status 200 exactly.
 */
package com.android.volley.toolbox;

/**
 * Body text of a response and whether its status was 200.
 */
public class MixResult {

    private final String json;
    private final boolean responseOK;

    public MixResult(String json, boolean responseOK) {
        this.json = json;
        this.responseOK = responseOK;
    }

    public String getJson() {
        return json;
    }

    public boolean isResponseOK() {
        return responseOK;
    }
}
