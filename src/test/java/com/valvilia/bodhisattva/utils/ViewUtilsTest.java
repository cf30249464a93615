/*
 * Exercises ViewUtils.reflectActivity, which starts an activity from a target string and a second
 * argument. An http target starts WebBrowserActivity with the second argument as the title and a
 * URL whose ${mid} placeholder is filled, with mid and channel parameters appended. Any other
 * target is taken as a class name and started with extras parsed from the second argument.
 * Robolectric records each started intent, so it is read back instead of launched.
 */
package com.valvilia.bodhisattva.utils;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;
import com.valvilia.bodhisattva.ui.fragment.setting.AboutUsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void aWebLinkOpensTheBrowserResolvedAndAClassNameOpensItsScreenWithItsExtras() {
        logIn("zhangsan", "123456");
        // Logging in first gives ${mid} a member id to resolve to.
        HomeFragmentActivity home = home(new Intent());

        ViewUtils.reflectActivity(home, "http://www.app.example:7788/static/wap/notice.htm?uid=${mid}", "公告");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("公告", web.getStringExtra("EXTRA_WEBVIEW_TITLE"));
        // The logged-in member id replaces ${mid} and is appended again as mid, alongside
        // channel=02.
        assertEquals("http://www.app.example:7788/static/wap/notice.htm?uid=10001&mid=10001&channel=02", web.getStringExtra("EXTRA_WEBVIEW_URL"));

        // Extras are written as key|=|value pairs joined by |*|; the value true arrives as a
        // boolean extra, as the getBooleanExtra check shows.
        ViewUtils.reflectActivity(home, HomeFragmentActivity.class.getName(),
                "EXTRA_TARGET_FRAGNAME|=|" + AboutUsFragment.class.getName() + "|*|EXTRA_BACK_HOME|=|true");
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(AboutUsFragment.class.getName(), screen.getStringExtra("EXTRA_TARGET_FRAGNAME"));
        assertTrue(screen.getBooleanExtra("EXTRA_BACK_HOME", false));
    }

    @Test
    public void fromANotificationTheScreenGetsANewTaskAndAnUnknownClassOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The target is started from the Application rather than an activity; the scheme is upper
        // case and the title empty.
        ViewUtils.reflectActivity(app, "HTTP://www.app.example:7788/static/wap/notice.htm", "");
        Intent web = shadowOf(app).getNextStartedActivity();
        // An empty title falls back to a default title.
        assertEquals("善友筹", web.getStringExtra("EXTRA_WEBVIEW_TITLE"));
        // The http scheme is matched regardless of case, and with no user logged in in this test,
        // mid is appended empty.
        assertEquals("HTTP://www.app.example:7788/static/wap/notice.htm?mid=&channel=02", web.getStringExtra("EXTRA_WEBVIEW_URL"));
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which Android
        // requires outside an activity.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A class name that cannot be resolved starts nothing, and the call does not throw.
        ViewUtils.reflectActivity(app, "com.valvilia.bodhisattva.ui.NoSuchActivity", "a|=|b");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
