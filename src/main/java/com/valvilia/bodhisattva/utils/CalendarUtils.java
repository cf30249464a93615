/*
 * Date helpers built on Calendar.add in the default time zone, plus differences that count whole
 * unit boundaries between epoch times.
 */
package com.valvilia.bodhisattva.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    /**
     * 时间-N天
     * @param date
     * @param days 天数
     * @return
     */
    public static Date getPreviousDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracting through DAY_OF_MONTH carries across month and year ends; a negative days
        // value moves the date forward.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /**
     * 时间+s秒
     * @param s 秒
     * @return
     */
    public static Date addSeconds(int s) {
        Calendar calendar = Calendar.getInstance();
        // Starts from the current time, not from a passed date.
        calendar.setTime(new Date());
        calendar.add(Calendar.SECOND, s);
        return calendar.getTime();
    }

    public static Date getPreviousMonths(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day to the target month's length, so March 31 minus one month
        // gives the last day of February.
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    public static long differ(Date firstDate, Date secondDate) {
        // Both times are truncated to whole UTC days before subtracting. So 23:00 and 01:00 on the
        // next UTC day differ by 1, even though only two hours apart.
        long first = firstDate.getTime() / (1000 * 60 * 60 * 24);
        long second = secondDate.getTime() / (1000 * 60 * 60 * 24);
        return first - second;
    }

    public static long differHours(Date firstDate, Date secondDate) {
        // The same truncation applies per hour, so 10:59 and 11:01 differ by 1.
        long first = firstDate.getTime() / (1000 * 60 * 60);
        long second = secondDate.getTime() / (1000 * 60 * 60);
        return first - second;
    }

    public static long differMinutes(Date firstDate, Date secondDate) {
        long first = firstDate.getTime() / (1000 * 60);
        long second = secondDate.getTime() / (1000 * 60);
        return first - second;
    }

    public static long differSeconds(Date firstDate, Date secondDate) {
        long first = firstDate.getTime() / (1000);
        long second = secondDate.getTime() / (1000);
        return first - second;
    }
}
