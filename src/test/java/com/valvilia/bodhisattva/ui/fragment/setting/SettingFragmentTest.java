/*
 * Walks the "me" tab while logged in, then after logout. Logged in, it checks the name shown, the
 * settings menu with its version, and the feedback row opening the web browser. It also checks the
 * contact page, which shows the same version. After confirmed logout, the name view turns back
 * into the login prompt and orders ask for login. The helpers find a shown text by depth-first
 * search and click its nearest ancestor with a click listener. They idle the main looper so
 * fragment changes finish.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /** Taps the menu row that shows the text (its clickable ancestor). */
    private static void tap(View root, String text) {
        // find returns null when no shown view has the text.
        View view = find(root, text);
        // The text view itself usually has no listener, so the loop climbs to the row that holds
        // it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling lets the click's fragment change or dialog take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Only shown views match, so text in hidden rows or covered fragments is not picked.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Searches children in order, depth first; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment top(HomeFragmentActivity home) {
        // The fragment now shown in realtabcontent, which the settings screens replace.
        return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static HomeFragmentActivity meTab() {
        HomeFragmentActivity home = home(new Intent());
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_SETTINGS");
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theMeTabOpensTheSettingsMenuAboutAndLogout() {
        logIn("zhangsan", "123456");
        HomeFragmentActivity home = meTab();
        View me = home.getSupportFragmentManager().findFragmentByTag("TAB_SETTINGS").getView();
        // 慈心 is the nickname the logged-in account holds on the server.
        assertEquals("慈心", ((TextView) me.findViewById(R.id.nameView)).getText().toString());

        me.findViewById(R.id.settingViewLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = top(home).getView();
        assertTrue(top(home) instanceof SettingsFragment);
        assertEquals("善友筹 v1.0", ((TextView) menu.findViewById(R.id.tv_setting_version)).getText().toString());
        assertTrue(texts(menu).contains("账户设置|") && texts(menu).contains("新消息提醒|") && texts(menu).contains("推荐给好友|"));

        // Feedback opens WebBrowserActivity with the feedback page URL in "EXTRA_WEBVIEW_URL".
        tap(menu, "问题反馈");
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("http://www.app.example:7788/static/feedback.html", feedback.getStringExtra("EXTRA_WEBVIEW_URL"));

        tap(menu, "联系我们");
        // The contact page shows the same version label as the menu.
        assertEquals("善友筹 v1.0", ((TextView) top(home).getView().findViewById(R.id.tv_setting_version)).getText().toString());
        // Pops back to the menu, so the held menu view is shown again for the next tap.
        home.getSupportFragmentManager().popBackStackImmediate();

        tap(menu, "退出登录");
        // The confirm button's id comes from the foundation library's R.
        ShadowDialog.getLatestDialog().findViewById(com.caldenex.foundation.android.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same name view now shows the login prompt.
        assertEquals("立即登录", ((TextView) me.findViewById(R.id.nameView)).getText().toString());
        me.findViewById(R.id.orderLayout).performClick();
        // Orders ask for login once logged out.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
