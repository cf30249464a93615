/*
 * Checked exception that carries a string code next to its message, so callers can branch on the
 * code rather than the text.
 */
package com.valvilia.bodhisattva.exception;

/**
 * 接口请求失败：服务器返回的错误（code 为 error_code，message 为 info），或网络失败（code 为 NETWORK_ERROR）
 */
public class ApiException extends Exception {
    public static final String NETWORK_ERROR = "-1";

    private String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
