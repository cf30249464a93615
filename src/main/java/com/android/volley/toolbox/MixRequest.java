/*
 * Decodes any response body as a string and wraps it with an OK flag, always as a success. The
 * error listener therefore gets only network, auth or unexpected parse failures. RequestQueue
 * caches successful 200 GETs, so every 200 GET body fetched here is stored. It is later re-read
 * with no headers and so decoded as UTF-8.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * Request whose body is read as text, in the charset of its Content-Type (UTF-8 by default).
 * Any status is a result; only status 200 is marked OK.
 */
public class MixRequest extends Request<MixResult> {

    private static final String DEFAULT_CHARSET = "UTF-8";

    private final Response.Listener<MixResult> listener;

    public MixRequest(int method, String url, Response.Listener<MixResult> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<MixResult> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // Takes the charset from the header; a name the platform does not support throws
            // UnsupportedEncodingException.
            json = new String(response.data, parseCharset(response.headers.get("Content-Type")));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
            json = new String(response.data);
        }
        // Status 404 still gives a success, with responseOK false; 201 is also not OK.
        return Response.success(new MixResult(json, response.statusCode == 200));
    }

    /**
     * Exceptions thrown by the listener are printed and swallowed.
     */
    @Override
    protected void deliverResponse(MixResult response) {
        if (listener != null) {
            try {
                listener.onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "text/html; charset=GBK" gives "GBK".
     */
    private static String parseCharset(String contentType) {
        // 'text/html; charset="GBK"' also gives GBK because the quotes are stripped. No charset
        // parameter, or no header at all, gives UTF-8. split with limit 2 keeps any '=' inside the
        // value.
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
