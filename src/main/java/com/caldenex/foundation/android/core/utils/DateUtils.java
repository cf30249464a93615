/*
 * Formats a Date with the pattern MM-dd HH:mm in the default locale and time zone, dropping the
 * year.
 */
package com.caldenex.foundation.android.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    /**
     * 中等长度的日期时间，如 03-18 14:05。A null date gives an empty string.
     */
    public static String middleFormat(Date date) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
