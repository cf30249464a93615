/*
 * Tests the start-up version check. home opens the main screen, which reads androidVersion from
 * BackendServer's settings and offers an upgrade dialog when the back end names a newer version.
 * Confirming the offer downloads the package and starts an installer activity. The @After restores
 * the same version because the settings belong to a shared server, so a raised value would leak
 * into theSameVersionOffersNothing.
 */
package com.caldenex.foundation.android.manager;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.valvilia.bodhisattva.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerImplTest {

    @After
    public void sameVersionAgain() {
        BackendServer.start().settings().put("androidVersion", "1.0");
    }

    @Test
    public void aNewerVersionOnTheBackEndIsOfferedAtStartUpAndItsDownloadOpensTheInstaller() throws Exception {
        Device.putPictures(); // the card mounted, as on a phone
        BackendServer.start().settings().put("androidVersion", "1.1");
        home(new Intent());
        // The check runs in the background, and the first dialog to appear is the offer.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.title_text)).getText().toString());
        // The content starts with the version line and the release-time line from the back end.
        assertTrue(((TextView) offer.findViewById(R.id.content_text)).getText().toString().startsWith("版本号: 1.1\n\n发布时间: 2016-05-01"));
        offer.findViewById(R.id.confirm_button).performClick();
        // The installer starts only after the download, so the test waits until an activity has
        // been started on the application.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void theSameVersionOffersNothing() {
        home(new Intent());
        // Three seconds of simulated time give the check room to run, and no dialog at all must
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
