/*
 * Walks a login that starts from the main screen's second tab. While logged out, that tab starts
 * LoginActivity. A wrong password must show the server's message and start nothing. The right one
 * must finish the login screen, start HomeFragmentActivity, and store the member card plus the
 * login preferences. A second MainActivity is then launched in the same test, and its second tab
 * must show MineFragment in place instead of asking for login again.
 */
package com.valvilia.bodhisattva.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.roughike.bottombar.BottomBar;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.module.fragment.MineFragment;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Idles three seconds of main-looper time so timed start-up work, such as the splash, has run
     * before the tabs are used.
     */
    private static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndARightOneLogsInForBothGenerations() {
        BackendServer.start();
        MainActivity main = launchMain();
        ((BottomBar) main.findViewById(R.id.bottomBar)).getTabAtPosition(1).performClick();
        // The tab click only records an intent. Building LoginActivity from that intent keeps
        // whatever extras MainActivity put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) login.findViewById(R.id.login_et_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("000000");
        login.findViewById(R.id.login_btn_login).performClick();
        // The login reply arrives asynchronously, so the test waits until some toast exists before
        // reading its text.
        TestSteps.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login must not move on to another screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        // A successful login finishes the login screen, so waiting for isFinishing also covers the
        // request round trip.
        TestSteps.idleUntil(login::isFinishing);
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        User card = AppServices.getInstance().getAccountService().loadNameCard();
        assertEquals("10001", card.getMid());
        // The avatar path is the full icon URL built for member 10001, and USER_AVATAR is later
        // required to equal it exactly.
        assertEquals("http://www.member-api.example:7788/static/avatar/10001.png", card.getIconPath());
        // The remaining preference checks use defaults (false, "") that differ from the expected
        // values, so a missing key fails the assertion.
        assertEquals(true, PreferenceUtils.get("LOGIN_STATE", false));
        assertEquals("10001", PreferenceUtils.get("ACCOUNT_MID", ""));
        assertEquals("慈心", PreferenceUtils.get("USER_NICK_NAME", ""));
        assertEquals(card.getIconPath(), PreferenceUtils.get("USER_AVATAR", ""));
        assertEquals("13800000001", PreferenceUtils.get("USER_MOBILE", ""));

        // This new MainActivity sees the login state written above, so its second tab behaves
        // differently from the first launch.
        main = launchMain();
        BottomBar bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.getTabAtPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged in, the tab click starts no activity. The bar moves to position 1 and
        // layout_content holds MineFragment.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, bottomBar.getCurrentTabPosition());
        assertEquals(MineFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.layout_content).getClass());
    }
}
