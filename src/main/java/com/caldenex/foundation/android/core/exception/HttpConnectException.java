/*
 * Checked exception carrying a message for a network or server failure.
 */
package com.caldenex.foundation.android.core.exception;

/**
 * 网络连接或服务器返回异常。
 */
public class HttpConnectException extends Exception {

    public HttpConnectException(String message) {
        super(message);
    }
}
