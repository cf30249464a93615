/*
 * Runs UpgradeManagerImpl.upgrade against a JDK HttpServer on a loopback port and checks what the
 * user sees: the progress notification, the saved file, the installer start and the completion
 * callback. The server sends the first 4096 bytes at once. For a path containing "slow" it then
 * waits on the release latch before sending the rest, which holds a download open long enough to
 * cancel it from its notification. The second test answers 404 and checks that neither completion
 * nor the installer follows.
 */
package com.caldenex.foundation.android.manager.support;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.manager.UpgradeManagerImpl;
import com.caldenex.foundation.android.model.ProgressNotifyItem;
import com.caldenex.foundation.android.model.UpgradeItem;
import com.sun.net.httpserver.HttpServer;
import com.valvilia.bodhisattva.AppServices;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class StorageDownloadSupportTest {

    @Test
    public void aBackgroundUpgradeDownloadsWithAProgressNotificationThenOpensTheInstallerAndATapOnItCancels() throws Exception {
        putPictures();
        final byte[] apk = new byte[20000];
        // A repeating 0..255 pattern (index 300 becomes 44), so a saved file with bytes missing,
        // added or shifted fails the array comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full 20000-byte length is announced before any body is written, so a paused
            // download already knows its total size.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk, 0, 4096);
            exchange.getResponseBody().flush();
            if (exchange.getRequestURI().getPath().contains("slow")) {
                // On interruption the handler ends without sending the rest or closing the
                // exchange.
                try { release.await(); } catch (InterruptedException e) { return; }
            }
            // The remaining 15904 bytes, 20000 minus the 4096 already sent.
            exchange.getResponseBody().write(apk, 4096, apk.length - 4096);
            exchange.close();
        });
        server.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        UpgradeManagerImpl upgradeManager = (UpgradeManagerImpl) AppServices.getInstance().getUpgradeManager();
        ProgressNotifyItem silent = new ProgressNotifyItem(com.valvilia.bodhisattva.R.drawable.logo_notify, "正在后台下载新版本",
                R.layout.foundation_progress_notification, R.id.notifyIconView, R.id.notifyTextView, R.id.notifyProgressView);
        UpgradeItem item = new UpgradeItem();
        item.version = "2.1";
        item.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        final AtomicBoolean completed = new AtomicBoolean();
        try {
            upgradeManager.upgrade(home, item, "packetkobo/downloads", silent, o -> completed.set(true));
            // The notification is already posted when upgrade returns, before any looper idling.
            assertEquals(1, notifications.size());
            idleUntil(completed::get);
            // The expected name carries version 2.1 as 2_1, under the given directory of external
            // storage.
            File saved = new File(Environment.getExternalStorageDirectory(), "packetkobo/downloads/mrmoney2_1.apk");
            assertArrayEquals(apk, FileUtils.readFileToByteArray(saved));
            Intent installer = shadowOf(home.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The progress notification must be removed once the download has finished.
            idleUntil(() -> notifications.size() == 0);

            // a tap on the notification stops the next download before the installer opens
            completed.set(false);
            // Same version and directory as before, but this path makes the server pause after the
            // first 4096 bytes.
            item.url = item.url.replace("app.apk", "slow.apk");
            upgradeManager.upgrade(home, item, "packetkobo/downloads", silent, o -> completed.set(true));
            Notification progress = notifications.getAllNotifications().get(0);
            // Sending the notification's content intent acts as a tap on it.
            progress.contentIntent.send();
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("已取消升级", ShadowToast.getTextOfLatestToast());
            assertEquals(0, notifications.size());
            // Only now may the server finish the body. The fixed sleep and idle give the cancelled
            // download time to complete anyway; after them neither completion nor the installer
            // may have happened.
            release.countDown();
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(completed.get());
            assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        } finally {
            // A second countDown is harmless at zero and frees a handler still waiting when an
            // assertion above failed, so no server thread stays blocked.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void aFailedDownloadIsNotReportedAsComplete() throws Exception {
        putPictures();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeItem item = new UpgradeItem();
        item.version = "2.1";
        item.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk";
        final AtomicBoolean completed = new AtomicBoolean();
        try {
            ((UpgradeManagerImpl) AppServices.getInstance().getUpgradeManager()).upgrade(home, item, "packetkobo/downloads", null, o -> completed.set(true));
            // There is no success to wait for, so a fixed 300 ms plus one idle gives any wrongly
            // delivered completion its chance to arrive.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(completed.get());
            assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }
}
