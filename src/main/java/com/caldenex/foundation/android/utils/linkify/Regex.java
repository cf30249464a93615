/*
 * Exposes the platform's android.util.Patterns matchers and its digitsAndPlusOnly helper under
 * this package, adding no logic; each field is the same Pattern instance.
 */
package com.caldenex.foundation.android.utils.linkify;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Linkify 使用的匹配规则，取自 android.util.Patterns
 */
public class Regex {

    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;

    public static final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

    public static final Pattern PHONE_PATTERN = Patterns.PHONE;

    /**
     * 只保留匹配到的数字和加号，如 "+86 (10) 1234-5678" 得到 "+861012345678"
     */
    public static String digitsAndPlusOnly(Matcher matcher) {
        return Patterns.digitsAndPlusOnly(matcher);
    }
}
