/*
 * Publishes pushes through YunBaManager and checks the outcome in three places: the app's database
 * rows, the new-message count in the preferences, and the notifications posted by type. Pushes on
 * "main", pushes without a sender, and pushes that are not JSON become system notices. JSON pushes
 * with a sender become chat messages grouped by sender. A burst of pushes leads to a single
 * notification that is posted later. Whether a chat alert vibrates depends on the do-not-disturb
 * period and the local hour. Each test calls Session.login() before publishing.
 */
package com.valvilia.bodhisattva.service.message.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.model.NotificationInfo.NotifyType;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.ui.activity.PopWebBrowserActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.Session;
import com.valvilia.bodhisattva.ui.fragment.chat.SystemEventNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.yunba.android.manager.YunBaManager;

/** Pushes as the Yunba stand-in delivers them to the manifest's receiver, dispatched and notified. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceStore settings = AppServices.getInstance().getConfigService();

    /**
     * The content goes into the JSON text unescaped, so callers pass text without quotes or
     * backslashes.
     */
    private static String chat(String content) {
        return "{\"KEY_SENDER_NO\":\"2001\",\"KEY_SENDER_NAME\":\"山区儿童助学\",\"KEY_MESSAGE_CONTENT\":\"" + content + "\",\"KEY_MESSAGE_TYPE\":\"TEXT\"}";
    }

    private Notification notification(NotifyType type) {
        // Notifications are posted with the type's code as their id; the shadow returns null while
        // none with that id has been posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(type.getCode());
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The first row's columns of a query on the app's database, joined by "|". */
    private static String row(String sql, String... args) {
        // Returns null when the query has no rows. Otherwise it returns every column of the first
        // row as a string, joined by "|"; for example, columns "公告" and "1" give "公告|1". The
        // cursor is closed in the finally block even when reading fails.
        Cursor cursor = AppServices.getInstance().getSqliteTemplate2().query(sql, args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(i > 0 ? "|" : "").append(cursor.getString(i));
            }
            return row.toString();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aMainTopicPushBecomesASystemNoticeAndAnyOtherAChatMessage() throws Exception {
        Session.login();
        // The URL keeps ${mid} unreplaced in the database. The notification's intent carries it
        // filled in with 10001 and with a channel parameter appended.
        assertTrue(YunBaManager.publish("main", "{\"CONTENT\":\"新项目上线\",\"TITLE\":\"公告\",\"URL\":\"http://www.app.example:7788/notice.html?mid=${mid}\"}"));
        assertTrue(YunBaManager.publish("kobo10001", chat("有新评论")));
        Session.idleUntil(() -> notification(NotifyType.SYSTEM_NOTIFY) != null && notification(NotifyType.MESSENGER_NOTIFY) != null);

        assertEquals("公告|新项目上线|http://www.app.example:7788/notice.html?mid=${mid}", row("select title, content, post_url from customer_item"));
        // One notice plus one chat gives a count of 1, and three notices give 3 in the next test,
        // so only system notices add to this count.
        assertEquals(1, (int) settings.getNewMessageCount().get());
        // System notices share one chat group with target_id "TARGET_SERVICE_ID", which holds the
        // last content and the unread count.
        assertEquals("新项目上线|1", row("select last_reply_content, unread_count from chat_group where target_id=?", "TARGET_SERVICE_ID"));
        Intent web = opens(notification(NotifyType.SYSTEM_NOTIFY));
        assertEquals(PopWebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("公告", web.getStringExtra("EXTRA_WEBVIEW_TITLE"));
        assertEquals("http://www.app.example:7788/notice.html?mid=10001&channel=02", web.getStringExtra("EXTRA_WEBVIEW_URL"));

        assertEquals("有新评论|RECEIVED", row("select content, status from chat_message where target_id=?", "2001"));
        assertEquals("山区儿童助学|有新评论|1", row("select target_title, last_reply_content, unread_count from chat_group where target_id=?", "2001"));
        Intent chat = opens(notification(NotifyType.MESSENGER_NOTIFY));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("Extra_CHAT_TARGET"));
        assertEquals("山区儿童助学", chat.getStringExtra("Extra_CHAT_DISPLAY_NAME"));
        assertTrue(chat.getBooleanExtra("EXTRA_BACK_HOME", false));
    }

    @Test
    public void pushesWithoutASenderOrThatCannotBeReadAreSystemNoticesShownOnceForABurst() throws Exception {
        Session.login();
        // Three pushes without a readable sender: plain text on "main", JSON lacking
        // KEY_SENDER_NO, and plain text on the member's topic. All three become system notices.
        YunBaManager.publish("main", "系统维护通知");
        YunBaManager.publish("kobo10001", "{\"KEY_MESSAGE_CONTENT\":\"群发公告\"}");
        YunBaManager.publish("kobo10001", "不是JSON");
        // Two seconds after the burst nothing is posted yet, so the notice is deferred; the wait
        // that follows then finds a single one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(notification(NotifyType.SYSTEM_NOTIFY));
        Session.idleUntil(() -> notification(NotifyType.SYSTEM_NOTIFY) != null);

        // Three notice rows and no chat messages: none of the three was stored as chat.
        assertEquals("3|0", row("select (select count(*) from customer_item), (select count(*) from chat_message)"));
        assertEquals(3, (int) settings.getNewMessageCount().get());
        assertEquals("不是JSON|3", row("select last_reply_content, unread_count from chat_group where target_id=?", "TARGET_SERVICE_ID"));
        // The ticker shows the burst's last content after a fixed prefix.
        assertEquals("善友筹：不是JSON", notification(NotifyType.SYSTEM_NOTIFY).tickerText.toString());
        assertEquals(SystemEventNotifyActivity.class.getName(), opens(notification(NotifyType.SYSTEM_NOTIFY)).getComponent().getClassName());
    }

    @Test
    public void aBurstOfChatPushesGivesOneNotificationForTheLastAndCountsEachUnread() throws Exception {
        Session.login();
        YunBaManager.publish("kobo10001", chat("第一条"));
        YunBaManager.publish("kobo10001", chat("第二条"));
        // Within 1500 ms of the two chats no chat notification is posted yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(notification(NotifyType.MESSENGER_NOTIFY));
        Session.idleUntil(() -> notification(NotifyType.MESSENGER_NOTIFY) != null);

        // The one notification shows "sender:content" for the last message, while both messages
        // are stored and the unread count is 2.
        assertEquals("山区儿童助学:第二条", notification(NotifyType.MESSENGER_NOTIFY).tickerText.toString());
        assertEquals("第二条|2", row("select last_reply_content, unread_count from chat_group where target_id=?", "2001"));
        assertEquals("2", row("select count(*) from chat_message where target_id=?", "2001"));
    }

    /** Posts a chat push at the given local hour and tells whether the notification came with vibration. */
    private boolean alertedAt(int hour, String content) {
        // Picks a whole-hour zone in which the current UTC hour reads as the given local hour. The
        // double modulo keeps a negative difference in 0..23, and offsets above 12 become
        // negative, so the result falls in -11..12. For example, at UTC 15 with hour 23: (8 % 24 +
        // 24) % 24 = 8, so the zone is UTC+8. With hour 12: (-3 % 24 + 24) % 24 = 21, and 21 - 24
        // gives UTC-3.
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        int offset = ((hour - utc) % 24 + 24) % 24;
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3_600_000, "test"));
        YunBaManager.publish("kobo10001", chat(content));
        // The ticker must end with this call's content, so a notification left from an earlier
        // call does not satisfy the wait.
        Session.idleUntil(() -> notification(NotifyType.MESSENGER_NOTIFY) != null
                && notification(NotifyType.MESSENGER_NOTIFY).tickerText.toString().endsWith(content));
        // Vibration is read right when the notification appears, before any more idling.
        boolean vibrating = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
        // Advances two seconds so this push's delayed work has run before the next call publishes
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return vibrating;
    }

    @Test
    public void doNotDisturbSilencesChatAlertsAllDayOrOnlyAtNight() throws Exception {
        // alertedAt changes the JVM's default time zone, so the original is saved here and
        // restored in the finally block.
        TimeZone zone = TimeZone.getDefault();
        try {
            Session.login();
            settings.isMessageShock().set(true);
            // With vibration on and the default period, a push at 23:00 vibrates. Period 2
            // silences 23:00 but not 12:00, and period 1 silences 12:00 too.
            assertTrue(alertedAt(23, "关闭"));
            settings.getNoDisturbPeriod().set(2);
            assertFalse(alertedAt(23, "夜间"));
            assertTrue(alertedAt(12, "白天"));
            settings.getNoDisturbPeriod().set(1);
            assertFalse(alertedAt(12, "全天"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
