/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex characters.
 */
package com.caldenex.foundation.android.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 返回字符串UTF-8字节的MD5值，32位小写十六进制。
     */
    public static String crypt(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(source.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so the shifted value is masked: byte 0xAB (-85) >> 4 is
                // -6, & 0x0f gives 0xA, and the pair is "ab".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
