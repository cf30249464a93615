/*
 * Toggles the new-message settings in the app and checks that PreferenceStore holds what the
 * notifier acts on. The check publishes a YunBa chat message to the logged-in member's topic and
 * looks for the messenger notification. With receiving off, no notification appears and the
 * vibrate row is hidden. With receiving back on, a notification appears and the sound setting
 * returns. The quiet-mode options then set the no-disturb period.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.NotificationInfo.NotifyType;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.yunba.android.manager.YunBaManager;

@RunWith(RobolectricTestRunner.class)
public class MessageRemindFragmentTest {

    /**
     * A chat payload carrying the sender number, sender name and message text under the keys the
     * notifier reads.
     */
    private static final String CHAT = "{\"KEY_SENDER_NO\":\"2001\",\"KEY_SENDER_NAME\":\"山区儿童助学\",\"KEY_MESSAGE_CONTENT\":\"有新评论\"}";

    @Test
    public void theSwitchesAndTheQuietModeAreWhatTheNotifierReads() throws Exception {
        PreferenceStore settings = AppServices.getInstance().getConfigService();
        NotificationManager notifications = (NotificationManager) AppServices.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Session.login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class,
                new Intent().putExtra("EXTRA_TARGET_TAB", 2)).setup().get();
        Session.idleUntil(() -> home.findViewById(R.id.settingViewLayout) != null);
        home.findViewById(R.id.settingViewLayout).performClick();
        Session.idle();
        View root = home.getWindow().getDecorView();
        Session.clickText(root, "新消息提醒");
        Session.idle();

        // One tap turns receiving off, and with it the shock and sound settings.
        Session.near(root, "接收消息通知", R.id.item_right_image2).performClick();
        assertFalse(settings.isMessageReceiver().get());
        assertFalse(settings.isMessageShock().get());
        assertFalse(settings.isMessageSound().get());
        // While receiving is off the vibrate row is hidden.
        assertFalse(Session.near(root, "震动提示", R.id.item_display_name).isShown());
        YunBaManager.publish("kobo10001", CHAT);
        // An absence cannot be waited for, so the looper runs a fixed three seconds before
        // checking that no notification came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(notifications).getNotification(NotifyType.MESSENGER_NOTIFY.getCode()));

        // The second tap turns receiving back on; receiver and sound return, and the vibrate row
        // shows again.
        Session.near(root, "接收消息通知", R.id.item_right_image2).performClick();
        assertTrue(settings.isMessageReceiver().get());
        assertTrue(settings.isMessageSound().get());
        assertTrue(Session.near(root, "震动提示", R.id.item_display_name).isShown());
        YunBaManager.publish("kobo10001", CHAT);
        // The same message now produces the notification under the messenger code.
        Session.idleUntil(() -> shadowOf(notifications).getNotification(NotifyType.MESSENGER_NOTIFY.getCode()) != null);

        Session.clickText(root, "消息免打扰");
        Session.idle();
        Session.near(root, "只在夜间开启", R.id.item_right_image).performClick();
        // Night-only stores period 2, and all-day stores period 1.
        assertEquals(2, (int) settings.getNoDisturbPeriod().get());
        Session.near(root, "全天开启", R.id.item_right_image).performClick();
        assertEquals(1, (int) settings.getNoDisturbPeriod().get());
    }
}
