/*
 * Single-method callback given the successful response; it may throw any Exception, leaving
 * handling to the caller.
 */
package com.caldenex.foundation.android.utils.net;

import org.apache.http.HttpResponse;

/**
 * HttpUtils 请求成功（状态200）后的回调。The response body must be read here, before the
 * connection is shut down.
 */
public interface IHttpPostCallBack {

    void onHttpPostBackSuccess(HttpResponse response) throws Exception;
}
