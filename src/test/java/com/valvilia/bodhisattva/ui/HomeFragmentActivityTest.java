/*
 * Checks two start-up tasks of HomeFragmentActivity against the back end's member record 10002 for
 * lisi. One is the check that sends a user logged in on another device back to login. The other is
 * the daily login-time update, which runs only when the stored last login time allows it. Each
 * test logs in through TestSteps, puts values into the returned member map, launches the home on
 * its settings tab, and then reads the map and the config service back.
 */
package com.valvilia.bodhisattva.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentActivityTest {

    /**
     * The AppServices account service. A null from loadNameCard is what the first test waits for
     * as "logged out".
     */
    private final NameCardStore accounts = AppServices.getInstance().getAccountService();

    /** Logs lisi in on this device and returns the back end's record of lisi. */
    private static Map<String, Object> logIn() {
        TestSteps.logIn("lisi", "654321");
        // Tests put values into this map before the launch and read it back afterward, so it is
        // the record the home's requests see.
        return BackendServer.start().member("10002");
    }

    /** The home screen on its settings tab (the product list tab waits for its own endpoint). */
    private static HomeFragmentActivity launchHome() {
        return Robolectric.buildActivity(HomeFragmentActivity.class, new Intent().putExtra("EXTRA_TARGET_TAB", 2)).setup().get();
    }

    @Test
    public void loggedInOnAnotherDeviceAsksToLogInAgainAndLogsOut() {
        // Any lastLoginDevice other than this device's makes the home show the relogin dialog.
        logIn().put("lastLoginDevice", "another-device");
        HomeFragmentActivity home = launchHome();
        TestSteps.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.message_relogin), ((TextView) dialog.findViewById(com.caldenex.foundation.android.R.id.title_text)).getText().toString());
        dialog.findViewById(com.caldenex.foundation.android.R.id.confirm_button).performClick();
        // Logging out happens off the main thread. Waiting for loadNameCard to return null keeps
        // the assertions below from racing it.
        TestSteps.idleUntil(() -> accounts.loadNameCard() == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The default of true means a missing LOGIN_STATE key would fail this check. Only a stored
        // false passes.
        assertEquals(false, PreferenceUtils.get("LOGIN_STATE", true));
        assertEquals("", PreferenceUtils.get("ACCOUNT_MID", null));
    }

    @Test
    public void theDailyLoginUpdateRunsOnlyWhenDue() {
        Map<String, Object> member = logIn();
        member.put("lastLoginTime", 0L);
        // 86,400,000 ms is 24 h. Storing a last login time one day ahead makes the update not due
        // at this launch.
        long tomorrow = System.currentTimeMillis() + 86400000L;
        AppServices.getInstance().getConfigService().getLastLoginTime().set(tomorrow);
        launchHome();
        // This waits 2 s of wall time, with the looper idling, so an update would have had time to
        // reach the back end. lastLoginTime staying 0 shows that none was sent.
        long end = System.currentTimeMillis() + 2000;
        TestSteps.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(0L, member.get("lastLoginTime"));
        assertNull(ShadowDialog.getLatestDialog());

        // A stored time of now, rather than one in the future, lets the next launch run the
        // update.
        AppServices.getInstance().getConfigService().getLastLoginTime().set(System.currentTimeMillis());
        launchHome();
        TestSteps.idleUntil(() -> !member.get("lastLoginTime").equals(0L));
        // After the update, the stored time moves forward. The wait accepts any value later than
        // one minute (60,000 ms) short of a day ahead, and the final assert needs only a value
        // after the current time.
        TestSteps.idleUntil(() -> (Long) AppServices.getInstance().getConfigService().getLastLoginTime().get() > tomorrow - 60000);
        assertNotEquals(0L, member.get("lastLoginTime"));
        assertTrue((Long) AppServices.getInstance().getConfigService().getLastLoginTime().get() > System.currentTimeMillis());
    }
}
