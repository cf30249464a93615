/*
 * Shared request interceptor that asks for gzip bodies, which GzipResponseInterceptor then
 * unpacks.
 */
package com.caldenex.foundation.android.utils.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 请求时声明接受gzip压缩的响应
 */
public class GzipRequestInterceptor implements HttpRequestInterceptor {

    private static final GzipRequestInterceptor instance = new GzipRequestInterceptor();

    public static GzipRequestInterceptor getInstance() {
        return instance;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // The check leaves a caller-set Accept-Encoding header untouched and avoids adding a
        // duplicate.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
