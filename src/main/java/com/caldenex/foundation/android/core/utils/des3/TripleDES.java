/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns the result as
 * Base64Encoder text; decode reverses these steps. Each call builds a fresh key from the key
 * string and uses the same iv constant, so decode reads only text made with the same key.
 */
package com.caldenex.foundation.android.core.utils.des3;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密工具.
 */
public class TripleDES {
    private static final String iv = "aTUyMA==";
    private static final String charsetName = "utf-8";

    public static void main(String[] args) {
        try {
            System.out.println(encode("YOUR_24_BYTE_3DES_KEY___", "123456"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 三次DES加密.
     *
     * @param key    3des加密密钥
     * @param srcstr 原始字符串
     * @return 加密过后的字符串
     * @throws Exception java加密模块异常
     */
    public static String encode(String key, String srcstr) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; getBytes() here uses
        // the platform default charset.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV is the 8 bytes of the iv string's characters as written, matching the 8-byte DES
        // block size.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] bysource = srcstr.getBytes(charsetName);
        // Example: "123456" is 6 UTF-8 bytes, padded to one 8-byte block, which encodes to 12
        // Base64 characters.
        byte[] crypted = cipher.doFinal(bysource);
        return Base64Encoder.encode(crypted);
    }

    /**
     * 3des解密.
     *
     * @param key    3des加密密钥
     * @param destr  密文
     * @return 原文
     * @throws Exception java加密模块异常
     */
    public static String decode(String key, String destr) throws Exception {
        DESedeKeySpec spec2 = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyfactory2 = SecretKeyFactory.getInstance("desede");
        SecretKey deskey2 = keyfactory2.generateSecret(spec2);
        Cipher cipher2 = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher2.init(Cipher.DECRYPT_MODE, deskey2, ips);
        // The spaces that Base64Encoder.encode inserts are accepted here.
        byte[] decryptin = Base64Encoder.decode(destr);
        byte[] cipherByte = cipher2.doFinal(decryptin);
        return new String(cipherByte, charsetName);
    }

}
