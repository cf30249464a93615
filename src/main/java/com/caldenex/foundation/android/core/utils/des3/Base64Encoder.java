/*
 * Converts bytes to standard Base64 text and back. encode packs each three bytes into a 24-bit int
 * and emits four 6-bit indexes into the alphabet; it pads a final one or two bytes with '=' and
 * puts a space after every 60 output characters. decode collects the bytes through decodeToStream,
 * which skips whitespace, maps four characters at a time through decodeChar and writes up to three
 * bytes, stopping at padding.
 */
package com.caldenex.foundation.android.core.utils.des3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoder {

    //base64编码字符表
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    //将原始数据编码为base64编码
    public static String encode(byte[] data) {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);

        // end is the last index at which a full three-byte group still starts; for arrays shorter
        // than three it is negative and the loop is skipped.
        int end = len - 3;
        int i = start;
        int n = 0;

        //每次取三个字节,总共24位比特
        while (i <= end) {
            int d = (((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 0x0ff) << 8)
                    | (data[i + 2] & 0x0ff));//按照bit拼接3个字节

            //从高开始,每次取6位作为base64数组的索引值得到字符
            buf.append(alphabet[(d >> 18) & 0x3f]);
            buf.append(alphabet[(d >> 12) & 0x3f]);
            buf.append(alphabet[(d >> 6) & 0x3f]);
            buf.append(alphabet[d & 0x3f]);
            i += 3;
            //每输出60个字符后追加一个空格作为分隔
            if (n++ >= 14) {
                // n counts groups since the last separator; the test sees 14 on the 15th group, so
                // the space follows every 15 groups of four characters.
                n = 0;
                buf.append(" ");
            }
        }

        if (i == start + len - 2) {//剩余两个字节,需要一个等号
            int d = ((data[i] & 0x0ff) << 16)
                    | ((data[i + 1] & 255) << 8);//放在24位的高16位

            buf.append(alphabet[(d >> 18) & 0x3f]);
            buf.append(alphabet[(d >> 12) & 0x3f]);
            buf.append(alphabet[(d >> 6) & 0x3f]);
            buf.append("=");
        } else if (i == start + len - 1) {//剩余一个字节,需要两个等号
            // Example: the single byte 0xFF gives d = 0xFF0000 and indexes 63 and 48, so the
            // output is "/w==".
            int d = (data[i] & 0x0ff) << 16;//放在24位的高8位

            buf.append(alphabet[(d >> 18) & 0x3f]);
            buf.append(alphabet[(d >> 12) & 0x3f]);
            buf.append("==");
        }

        return buf.toString();
    }

    //根据字符获得其在base64数组中的索引值
    private static int decodeChar(char code) {
        int value = 0;
        switch (code) {
            // Padding maps to 0, so it adds only zero bits; decodeToStream stops before writing
            // the bytes those bits would form.
            case '=':
                value = 0;
                break;
            case '/':
                value = 63;
                break;
            case '+':
                value = 62;
                break;
            default:
                if (code >= 'A' && code <= 'Z') {
                    value = (code - 'A');
                } else if (code >= 'a' && code <= 'z') {
                    value = (code - 'a' + 26);
                } else if (code >= '0' && code <= '9') {
                    value = (code - '0' + 26 + 26);
                } else {
                    throw new RuntimeException("unexpected code: " + code);
                }
        }
        return value;
    }

    //将base64编码的字符转换为原始数据
    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeToStream(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    //将base64数据转换为原始数据
    private static void decodeToStream(String s, OutputStream out) throws IOException {

        int i = 0;
        int len = s.length();

        while (true) {
            //忽略空白字符
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            // Characters with codes 0 to 32 are skipped before each group, which also removes the
            // spaces that encode inserts.
            if (i == len) {
                break;
            }

            // 取四个字符
            int tri = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12) + (decodeChar(s.charAt(i + 2)) << 6) + (decodeChar(s.charAt(i + 3)));

            // Each group needs four characters from i onward; a trailing group shorter than four
            // makes charAt throw StringIndexOutOfBoundsException.
            out.write((tri >> 16) & 255);
            // '=' in the third place means one byte was encoded, and in the fourth place two; the
            // loop ends there, so anything after the first padded group is ignored.
            if (s.charAt(i + 2) == '=') {
                break;
            }
            out.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=') {
                break;
            }
            out.write(tri & 255);

            i += 4;

        }
    }

}
