/*
 * Text helpers: underline part of a TextView's text, find the zodiac sign for a birthday from two
 * lookup tables, and compute age in whole years from the current calendar.
 */
package com.valvilia.bodhisattva.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.Calendar;

public class TextUtils {

    /**
     * Thirteen entries with 摩羯座 at both ends, so index 12 covers dates after the December
     * boundary.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * First day of the second sign in each month, e.g. 20 January starts 水瓶座.
     */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * 给 start 到 end 之间的文字加下划线
     */
    public static void addUnderlineText(Context context, TextView textView, int start, int end) {
        SpannableString text = new SpannableString(textView.getText());
        // start and end index the current text; setSpan throws when they fall outside its length.
        text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /**
     * 星座
     *
     * @param month 1-12
     * @param day   1-31
     */
    public static String getConstellation(int month, int day) {
        // Before the boundary day the sign is the one at month-1, otherwise the next one. Month 1
        // day 19 gives 摩羯座, day 20 gives 水瓶座, and month 12 day 22 reaches index 12, which is 摩羯座
        // again.
        return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    /**
     * 周岁
     *
     * @param year  出生年
     * @param month 出生月, 0-11 as in Calendar
     * @param day   出生日
     */
    public static int getAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // The year difference drops by one until this year's birthday has come. Born in month 5 on
        // day 15, with today month 5 day 10, the result is one less than the difference.
        if (now.get(Calendar.MONTH) < month
                || (now.get(Calendar.MONTH) == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
