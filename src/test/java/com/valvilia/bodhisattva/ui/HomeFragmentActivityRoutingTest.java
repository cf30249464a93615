/*
 * Checks, under Robolectric, the route from SplashActivity into HomeFragmentActivity. It covers
 * the splash's delayed start, the home's three tabs and the fragment each one holds, the back key
 * needing two presses to finish, and a second launch whose extras pick a tab and push a page over
 * it. The main looper's clock is moved by hand so that posted and delayed work runs.
 * shortcutBroadcasts reads every broadcast sent during a test, so its count adds up across both
 * launches.
 */
package com.valvilia.bodhisattva.ui;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatListFragment;
import com.valvilia.bodhisattva.ui.fragment.product.ProductListFragment;
import com.valvilia.bodhisattva.ui.fragment.setting.AboutUsFragment;
import com.valvilia.bodhisattva.ui.fragment.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentActivityRoutingTest {

    /**
     * Counts the broadcasts carrying the launcher's install-shortcut action. It reads every
     * broadcast the application has sent so far, not only the latest one, so a second launch that
     * sent one more would make it return 2.
     */
    private static int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNoHome() {
        // setup() runs create, start and resume, so the splash has already posted its delayed
        // start before the back press.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Moving the clock 2000 ms would run the splash's delayed start. The start must have been
        // dropped when the splash was left, because getNextStartedActivity has to stay null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theSplashOpensTheHomeWhoseTabsExtrasAndBackRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same 2000 ms run the delayed task here, because the splash stays alive. That task
        // starts the home and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The splash only records the intent, so the home is built from it by hand through
        // HomeTestSupport.home.
        HomeFragmentActivity activity = home(next);
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals("TAB_HOME", tabs.getCurrentTabTag());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAB_HOME") instanceof ProductListFragment);
        assertEquals(1, shortcutBroadcasts());
        tabs.setCurrentTabByTag("TAB_MESSAGES"); // Robolectric's TabHost keeps the tabs itself: no TabWidget views to click
        // FragmentTabHost commits its fragment switch through the main looper. Without this idle,
        // findFragmentByTag could still return null for the new tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAB_MESSAGES") instanceof ChatListFragment);
        tabs.setCurrentTabByTag("TAB_SETTINGS");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAB_SETTINGS") instanceof SettingFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // No idle and no clock movement come between the two presses. The first press only arms
        // the exit and the second one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        // 再次打开：指定标签和要压入的页面；快捷方式不再创建
        HomeFragmentActivity again = home(new Intent().putExtra("EXTRA_TARGET_TAB", 2)
                .putExtra("EXTRA_TARGET_FRAGNAME", AboutUsFragment.class.getName()));
        // Tab index 2 selects TAB_SETTINGS. The named fragment is placed in realtabcontent over
        // that tab's own fragment, and the tab bar is hidden while it shows.
        FragmentTabHost againTabs = again.findViewById(android.R.id.tabhost);
        assertEquals("TAB_SETTINGS", againTabs.getCurrentTabTag());
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof AboutUsFragment);
        assertEquals(View.GONE, againTabs.getVisibility());
        // A full down-and-up back pair sent through dispatchKeyEvent pops the pushed page instead
        // of counting toward finishing. The tab bar comes back and the activity stays open.
        again.dispatchKeyEvent(back);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, againTabs.getVisibility());
        assertFalse(again.isFinishing());
        // The count is still 1 across both launches, so the relaunch sent no new shortcut
        // broadcast.
        assertEquals(1, shortcutBroadcasts());
    }
}
