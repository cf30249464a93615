/*
 * Turns numbers of seconds, dates and timestamps into display strings, several of them Chinese.
 * formatTimeUnit pads a number to two digits, formatTimeString builds hours:minutes:seconds from
 * it, and getFormatTime joins two such values as "current/total". specifyDate reads date fields
 * through Calendar, formats the clock time with the shared static formatter, and uses getWeekDay
 * to name the day. specifyDate, getRemainDay and getTimeDistance compare their input with the
 * current system clock, so the same input can give different text at different times.
 */
package com.valvilia.bodhisattva.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Shared by every specifyDate call; it renders only hour (00-23) and minute.
     */
    static DateFormat dateFormat = new SimpleDateFormat("HH:mm");

    /**
     * 对时间单位进行格式化
     * @param number 任意数字
     * @return 小于10的数则0x 否则原数返回
     */
    public static String formatTimeUnit(int number){
        String ret;
        // Only single-digit values get a leading zero: 7 gives "07", while 42 and 123 are returned
        // unchanged.
        if (number < 10) {
            ret = "0" + number;
        } else {
            ret = "" + number;
        }
        return ret;
    }

    /**
     * 将秒数格式化成时:分:秒
     * @param number 秒数
     * @return 三位都是两位数的形式
     */
    public static String formatTimeString(int number){
        // Hours are not wrapped at 24. For 3725 seconds: 3725/3600 = 1, (3725/60)%60 = 62%60 = 2,
        // 3725%60 = 5, giving "01:02:05".
        return formatTimeUnit(number / 3600) + ":" + formatTimeUnit((number / 60) % 60)
                + ":" + formatTimeUnit(number % 60);
    }

    public static String getFormatTime(int current, int total){
        // Both values are made non-negative before formatting, so no minus sign reaches the
        // output.
        current = Math.abs(current);
        total = Math.abs(total);
        return formatTimeString(current) + "/" + formatTimeString(total);
    }

    //指定时间的格式化
    public static String specifyDate(Date pubDate){
        if(pubDate == null){
            return "";
        }

        //将日期设置到日历中
        Calendar cal = Calendar.getInstance();
        cal.setTime(pubDate);
        //将日期的时分转换为字符串的形式
        String dateString = dateFormat.format(pubDate);
        //指定日期的年
        int newsYear = cal.get(Calendar.YEAR);
        //指定日期的月，注意一下 +1
        int newsMonth = cal.get(Calendar.MONTH) + 1;
        //指定日期的日
        int newsDay = cal.get(Calendar.DAY_OF_MONTH);
        //指定日期的星期，注意周日是第一天
        int newsDayofWeek = cal.get(Calendar.DAY_OF_WEEK);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        //当前系统时间的年
        int curYear = cal2.get(Calendar.YEAR);
        int curMonth = cal2.get(Calendar.MONTH) + 1;
        int curDay = cal2.get(Calendar.DAY_OF_MONTH);

        // Each field is compared on its own, from coarsest to finest. A different year gives
        // "year年M月D日 HH:mm", the same year but a different month gives "M月D日 HH:mm", and the same
        // month but a different day gives a weekday name plus time, even for days weeks apart or
        // in the future. The same day gives only "HH:mm".
        if(newsYear != curYear) {
            dateString = newsYear + "年" + newsMonth + "月" + newsDay + "日 " + dateString;
        } else if(newsMonth != curMonth) {
            dateString = newsMonth + "月" + newsDay + "日 " + dateString;
        } else if(newsDay != curDay) {
            dateString = getWeekDay(newsDayofWeek) + " " + dateString;
        }
        return dateString;
    }

    /**
     * 剩余天数，endTime 为毫秒；不足一天按一天算，已过期返回"已结束"
     */
    public static String getRemainDay(long endTime) {
        long remain = endTime - System.currentTimeMillis();
        if (remain <= 0) {
            return "已结束";
        }
        // One day in milliseconds, held as a long so the product cannot overflow int arithmetic.
        long day = 24L * 60 * 60 * 1000;
        // Ceiling division, so a part day counts as a whole day: 1 ms left gives 1, exactly one
        // day gives 1, and one day plus 1 ms gives 2.
        return "剩余" + ((remain + day - 1) / day) + "天";
    }

    /**
     * 距今多久，date 为 yyyy-MM-dd HH:mm:ss；无法解析时原样返回
     */
    public static String getTimeDistance(String date) {
        Date time;
        // A new formatter is built on each call. Any parse failure, including text that doesn't
        // match the pattern, returns the input unchanged.
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        } catch (Exception e) {
            return date;
        }
        // Integer division drops partial minutes. A time in the future gives a negative count,
        // which falls into the "刚刚" branch.
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Whole hours are truncated, so 90 minutes reads as 1小时前.
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // Times 30 days old or older show only the calendar date.
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    //获得星期子串
    private static String getWeekDay(int weekDay){
        // Stays null for any value outside Calendar's SUNDAY..SATURDAY constants; DAY_OF_WEEK from
        // specifyDate is always within them.
        String _week = null;
        if(Calendar.SUNDAY == weekDay){
            _week = "周日";
        } else if(Calendar.MONDAY == weekDay){
            _week = "周一";
        } else if(Calendar.TUESDAY == weekDay){
            _week = "周二";
        } else if(Calendar.WEDNESDAY == weekDay){
            _week = "周三";
        } else if(Calendar.THURSDAY == weekDay){
            _week = "周四";
        } else if(Calendar.FRIDAY == weekDay){
            _week = "周五";
        } else if(Calendar.SATURDAY == weekDay){
            _week = "周六";
        }
        return _week;
    }




}
