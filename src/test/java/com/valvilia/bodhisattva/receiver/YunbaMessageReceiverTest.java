package com.valvilia.bodhisattva.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.ui.fragment.chat.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.yunba.android.b.a_2;

@RunWith(RobolectricTestRunner.class)
public class YunbaMessageReceiverTest {

    @Test
    public void explore() {
        Session.login();
        Session.idleUntil(() -> "10001".equals(AppServices.getInstance().getConfigService().getPushKey().get()));
        System.out.println("PUB " + a_2.publish("main", "{\"CONTENT\":\"新项目上线\",\"TITLE\":\"公告\",\"URL\":\"http://www.app.example:7788/notice.html\"}"));
        System.out.println("PUB " + a_2.publish("kobo10001", "{\"KEY_SENDER_NO\":\"2001\",\"KEY_SENDER_NAME\":\"山区儿童助学\",\"KEY_MESSAGE_CONTENT\":\"有新评论\",\"KEY_MESSAGE_TYPE\":\"TEXT\"}"));
        Session.idleUntil(() -> false == true || shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() == 2);
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("NOTE " + n.tickerText + " " + shadowOf(n.contentIntent).getSavedIntent());
        }
    }
    @Test
    public void explore2() {
        Session.login();
        Session.idleUntil(() -> "10001".equals(AppServices.getInstance().getConfigService().getPushKey().get()));
        System.out.println("PUB " + a_2.publish("main", "{\"CONTENT\":\"新项目上线\",\"TITLE\":\"公告\",\"URL\":\"http://www.app.example:7788/notice.html\"}"));
        System.out.println("PUB " + a_2.publish("kobo10001", "{\"KEY_SENDER_NO\":\"2001\",\"KEY_SENDER_NAME\":\"山区儿童助学\",\"KEY_MESSAGE_CONTENT\":\"有新评论\",\"KEY_MESSAGE_TYPE\":\"TEXT\"}"));
        Session.idleUntil(() -> false == true || shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() == 2);
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("NOTE " + n.tickerText + " " + shadowOf(n.contentIntent).getSavedIntent());
        }
    }
}
