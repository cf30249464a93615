/*
 * Builds Intents for dialing, texting, email, browsing and sharing without starting any of them.
 */
package com.caldenex.foundation.android.ui;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用系统Intent
 */
public class IntentFactory {

    /**
     * 打开拨号界面并填好号码（不直接呼出）
     */
    public static Intent createDialIntent(String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }

    /**
     * 打开短信编辑界面，号码可为空
     */
    public static Intent createSendSMSIntent(String number, String body) {
        // An empty number gives "smsto:", which leaves the recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        return intent;
    }

    /**
     * 打开邮件编辑界面
     */
    public static Intent createSendEmailIntent(String[] to, String subject) {
        // SENDTO with a bare mailto: Uri narrows the handlers to email apps, and the recipients
        // travel in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * 用浏览器打开网址
     */
    public static Intent createWebBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * 分享文字，由用户选择应用
     */
    public static Intent createShareIntent(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // title serves both as the message subject and as the chooser's heading.
        return Intent.createChooser(intent, title);
    }
}
