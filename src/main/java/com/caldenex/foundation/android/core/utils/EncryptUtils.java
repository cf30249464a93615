/*
 * Reversible string encryption delegated to TripleDES with the class constant KEY. encode turns
 * any failure into an unchecked exception, while decode lets checked exceptions propagate.
 */
package com.caldenex.foundation.android.core.utils;

import com.caldenex.foundation.android.core.utils.des3.TripleDES;

/**
 * 本地保存敏感信息（如登录密码）时使用的可逆加密，基于3DES。
 */
public class EncryptUtils {

    /**
     * 3DES密钥，必须为24字节。
     */
    private static final String KEY = "caldenex-foundation-3des";

    /**
     * 加密，返回Base64密文。
     */
    public static String encode(String source) {
        try {
            return TripleDES.encode(KEY, source);
        } catch (Exception e) {
            throw new IllegalStateException("encode failed", e);
        }
    }

    /**
     * 解密encode得到的密文。
     */
    public static String decode(String encoded) throws Exception {
        return TripleDES.decode(KEY, encoded);
    }
}
