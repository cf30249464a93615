/*
 * Checks MainActivity's start-up and navigation under Robolectric. The splash in the container
 * gives way to the project tab. The second tab asks for login while logged out. Back must be
 * pressed twice to exit. A push body passed on by SplashActivity opens WebBrowserActivity, and a
 * splash restored by recreation ends up hidden. Each launch idles three seconds of main-looper
 * time so timed start-up work has run before any assertion.
 */
package com.valvilia.bodhisattva.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.roughike.bottombar.BottomBar;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.fragment.ProjectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume; the three-second idle then lets the splash timing
     * complete before the activity is returned.
     */
    private MainActivity launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    @Test
    public void theSplashGivesWayToTheProjectTabAndTheMineTabAsksForLogin() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // After the idle, no fragment remains in the splash container, and ProjectFragment fills
        // layout_content on tab 0.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof ProjectFragment);
        BottomBar bottomBar = activity.findViewById(R.id.bottomBar);
        assertEquals(0, bottomBar.getCurrentTabPosition());

        // Logged out, the tab click starts LoginActivity instead of switching tabs, which is why
        // the current position is still 0 afterwards.
        bottomBar.getTabAtPosition(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, bottomBar.getCurrentTabPosition());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinThreeSeconds() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same key event is sent twice with no clock advance in between. The first press must
        // leave the activity running, and the second must finish it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClickedPushReachesMainActivityAndOpensItsLinkAfterTheSplash() {
        // The push JSON asks to open a URL (after_open go_url). SplashActivity receives it under
        // the "body" extra.
        String push = "{\"body\":{\"after_open\":\"go_url\",\"title\":\"公告\",\"url\":\"http://www.app.example:7788/notice.html\"}}";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("body", push)).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash forwards the push text unchanged as the PUSH_MSG extra of the intent that
        // starts MainActivity.
        assertEquals(push, main.getStringExtra("PUSH_MSG"));

        // Launching MainActivity with that intent and idling past the splash makes it start
        // WebBrowserActivity, passing the URL in EXTRA_WEBVIEW_URL.
        MainActivity activity = launch(main);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app.example:7788/notice.html", web.getStringExtra("EXTRA_WEBVIEW_URL"));
    }

    @Test
    public void aSplashRestoredByRecreationIsHidden() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Only 100 ms pass, so the recreation happens while the splash is still showing. After the
        // three-second wait, the restored splash fragment must be hidden rather than left covering
        // the tabs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container).isHidden());
    }
}
