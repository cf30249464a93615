/*
 * Covers the browser activity opened from settings, from a push-style intent and from a system
 * notification. Device.PageWebView shadows WebView so pages load and links can be followed. open()
 * starts the backend and waits until the progress bar hides, so every test begins after the first
 * page has finished. Receiver export checking is switched on around each test.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.Device.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.Device;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.TestSteps;
import com.valvilia.bodhisattva.model.PostLink;
import com.valvilia.bodhisattva.notify.ReceiveMessageNotifier;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.fragment.setting.SettingsFragment;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PageWebView.class)
public class WebBrowserActivityTest {

    /**
     * The notice page every test loads; its own title is longer than twenty characters.
     */
    private static final String NOTICE = "http://www.app.example:7788/notice.html";

    /** The browser opened with the intent its caller built, once its page has finished loading. */
    private static <T extends WebBrowserActivity> T open(Class<T> type, Intent intent) {
        BackendServer.start();
        T web = Robolectric.buildActivity(type, intent).setup().get();
        // The progress bar turning GONE is the signal that the first page finished loading.
        TestSteps.idleUntil(() -> web.findViewById(R.id.web_progressbar).getVisibility() == View.GONE);
        return web;
    }

    /** As a phone on Android 14 does, a receiver registered without saying who may reach it is refused. */
    @Before
    public void checkReceiverExports() {
        // Set before and cleared after each test, because a system property is JVM-wide and would
        // otherwise carry into other test classes.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    @After
    public void stopCheckingReceiverExports() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    /**
     * Both halves of the press go through dispatchKeyEvent, the path a real key takes, so handling
     * tied to either half is reached.
     */
    private static void back(WebBrowserActivity web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theFeedbackPageFromSettingsSharesWhatThePageSendsAndGoesBackThroughItsPages() {
        // EXTRA_TARGET_TAB picks the starting tab; the settings entry is then clicked, and the
        // fragment is found by its class-name tag.
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, new Intent().putExtra("EXTRA_TARGET_TAB", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the home's startup work (share set-up) runs after half a second
        home.findViewById(R.id.settingViewLayout).performClick();
        TestSteps.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null);
        TestSteps.clickText(home.getWindow().getDecorView(), "问题反馈");
        WebBrowserActivity web = open(WebBrowserActivity.class, shadowOf(home).getNextStartedActivity());
        HeaderView header = web.findViewById(R.id.headerView);
        Device.PageWebView page = Shadow.extract(web.findViewById(R.id.webView));
        assertNotNull(findText(header, "问题反馈"));

        // the page's share parameters (title|content|url|logo[|source]) come by broadcast, which nothing
        // in the tree sends: the test sends it as its sender would; fewer than four parts share nothing
        assertEquals(View.GONE, header.getRightView().getVisibility());
        // Only three parts are sent, so the share button stays hidden.
        web.sendBroadcast(new Intent("INTENT_REFRESH_TITLESHARE").putExtra("EXTRA_WEBVIEW_SHAREPARAMETERS", "问题反馈|说说你的建议|http://www.app.example:7788/static/feedback.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, header.getRightView().getVisibility());
        // Five parts with an empty logo: the share button appears, and sharing stores the fifth
        // part, "feedback", as the config service's share extras.
        web.sendBroadcast(new Intent("INTENT_REFRESH_TITLESHARE").putExtra("EXTRA_WEBVIEW_SHAREPARAMETERS", "问题反馈|说说你的建议|http://www.app.example:7788/static/feedback.html||feedback"));
        TestSteps.idleUntil(() -> header.getRightView().getVisibility() == View.VISIBLE);
        TestSteps.clickText(header, "分享");
        TestSteps.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("正在打开微信...", ShadowToast.getTextOfLatestToast());
        assertEquals("feedback", AppServices.getInstance().getConfigService().getShareExtras().get());

        // back goes through the pages seen in this browser first, then closes it
        page.follow(NOTICE);
        shadowOf(Looper.getMainLooper()).idle();
        back(web);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void anUntitledPageShowsThePagesOwnTitleCutToTwentyCharacters() {
        // as a clicked push without a title opens it (PushMessageHandler)
        Intent intent = new Intent().putExtra("EXTRA_WEBVIEW_TITLE", "").putExtra("EXTRA_WEBVIEW_URL", NOTICE);
        WebBrowserActivity web = open(WebBrowserActivity.class, intent);
        assertNotNull(findText(web.findViewById(R.id.headerView), "善友筹平台公告：关于项目审核与善款拨付流"));
    }

    @Test
    public void aSystemNotificationWithALinkOpensThePageInThePopBrowserAndItsLeftButtonCloses() {
        PostLink link = new PostLink();
        link.setTitle("系统通知");
        link.setContent("平台公告已更新");
        link.setUrl(NOTICE);
        // prepare posts the notification. Its content intent targets the pop-up browser with the
        // link's URL followed by a query string.
        new ReceiveMessageNotifier(link).prepare();
        NotificationManager notifications = (NotificationManager) AppServices.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        Intent click = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(PopWebBrowserActivity.class.getName(), click.getComponent().getClassName());

        PopWebBrowserActivity web = open(PopWebBrowserActivity.class, click);
        assertNotNull(findText(web.findViewById(R.id.headerView), "系统通知"));
        assertTrue(click.getStringExtra("EXTRA_WEBVIEW_URL").startsWith(NOTICE + "?"));
        ((HeaderView) web.findViewById(R.id.headerView)).getLeftView().performClick();
        assertTrue(web.isFinishing());
    }
}
