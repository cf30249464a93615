/*
 * Shared response interceptor that swaps a gzip-encoded entity for a GzipDecompressingEntity, so
 * later readers of the response get plain bytes. Responses without an entity, or without gzip in
 * Content-Encoding, are left untouched.
 */
package com.caldenex.foundation.android.utils.net;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * 响应为gzip压缩时，换成解压后的实体
 */
public class GzipResponseInterceptor implements HttpResponseInterceptor {

    private static final GzipResponseInterceptor instance = new GzipResponseInterceptor();

    public static GzipResponseInterceptor getInstance() {
        return instance;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            // Content-Encoding may list several codings; each element is compared without regard
            // to case.
            for (HeaderElement element : encoding.getElements()) {
                if ("gzip".equalsIgnoreCase(element.getName())) {
                    // Returning at the first match keeps the entity from being wrapped twice.
                    response.setEntity(new GzipDecompressingEntity(entity));
                    return;
                }
            }
        }
    }
}
