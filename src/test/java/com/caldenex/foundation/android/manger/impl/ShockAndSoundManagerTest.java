/*
 * Sends the push library's received-message broadcast to the app's receiver and checks the alert
 * side effects. With message vibration switched on, a notice on the main topic must post one
 * notification, play receive_message through the sound manager's SoundPool and vibrate. The
 * SoundPool is reached by reflection through the private soundPool field of SoundManagerImpl, so
 * renaming that field breaks the test.
 */
package com.caldenex.foundation.android.manger.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.receiver.YunbaMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import io.yunba.android.manager.YunBaManager;

@RunWith(RobolectricTestRunner.class)
public class ShockAndSoundManagerTest {

    @Test
    public void aPushedSystemNoticeRingsAndVibratesWhenTheSettingsAskForBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // isMessageShock returns a settable value, and turning it on is what makes the notice
        // vibrate as well as ring.
        AppServices.getInstance().getConfigService().isMessageShock().set(true);

        // the push service hands over a message on the "main" topic
        app.sendBroadcast(new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION).setClass(app, YunbaMessageReceiver.class)
                .putExtra(YunBaManager.MQTT_TOPIC, "main").putExtra(YunBaManager.MQTT_MSG, "{\"CONTENT\":\"项目已筹满\",\"TITLE\":\"公告\"}"));
        // The receiver's work is posted to the main looper, and three seconds of simulated time
        // let it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        Field pool = SoundManagerImpl.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(FoundationManageFactory.getInstance().getSoundManager());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.receive_message));
        // Four 200 ms entries, read by Vibrator as alternating wait and vibrate times.
        assertArrayEquals(new long[]{200, 200, 200, 200}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }
}
