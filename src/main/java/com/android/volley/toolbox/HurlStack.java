/*
 * Performs one blocking exchange per call on a fresh HttpURLConnection. It sets the timeouts,
 * caching, user agent and method, and writes the form body for a POST. It then reads the status,
 * the whole body and the first value of each header, and disconnects on every path. BasicNetwork
 * calls it on a RequestQueue worker thread.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HttpStack over HttpURLConnection. The request's user agent and its priority's socket timeout are
 * applied; a POST sends getBody() as a form.
 */
public class HurlStack implements HttpStack {

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        // A URL that does not parse throws MalformedURLException, an IOException; the cast expects
        // an http or https URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Seconds to milliseconds: Middle gives 15 * 1000 = 15000 ms, applied to the connect
            // and, separately, to each read.
            int timeoutMs = request.getConnectPriority().getSocketTimeout() * 1000;
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Keeps the platform's HTTP response cache out, so only the queue's Cache decides what
            // is cached.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            if (request.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", request.getUserAgent());
            }
            // Only POST may carry a body; any other method value is sent as GET.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                // getBody may throw AuthFailureError, which leaves through the finally and
                // disconnects.
                byte[] body = request.getBody();
                if (body != null) {
                    // setDoOutput and the Content-Type must be set before getOutputStream, which
                    // starts the request. The write must finish before the response is read.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", FORM_CONTENT_TYPE);
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            } else {
                connection.setRequestMethod("GET");
            }

            // Sends the request if it has not been sent yet and reads the status line; -1 means
            // the reply was not valid HTTP.
            int statusCode = connection.getResponseCode();
            if (statusCode == -1) {
                throw new IOException("No response code from " + request.getUrl());
            }
            // Error statuses carry their body in the error stream.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // The whole body is buffered in memory before the connection is released.
            return new NetworkResponse(statusCode, readFully(in), readHeaders(connection));
        } finally {
            // Runs after a full read and after any throw, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * Returns an empty array, never null, for a missing stream, so data in a NetworkResponse from
     * this stack is never null.
     */
    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> readHeaders(HttpURLConnection connection) {
        // The case-insensitive ordering lets MixRequest find Content-Type however the server
        // capitalised it.
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line comes under a null name.
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                // An empty value list is skipped before get(0), and a repeated header keeps only
                // its first value.
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        return headers;
    }
}
