/*
 * Drives the project share panel through each target: WeChat friend and timeline, QQ, QZone,
 * Weibo, SMS and copy link, then cancel. WXAPIFactory and QQShare take a preset user answer. The
 * test sets both to success and registers a Weibo activity that accepts text/plain ACTION_SEND. It
 * then checks the toast, started intent or clipboard each tap produces. After each test both
 * answers go back to cancel so later tests start from a refusal.
 */
package com.valvilia.bodhisattva.utils.dialog;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.openProject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.PopupWindow;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.wxapi.WXEntryActivity;
import com.valvilia.bodhisattva.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KoboShareWindowTest {

    /**
     * Idles the main looper after the tap so posted toasts and activity starts run before the
     * latest toast is read; if this tap shows no toast, the text returned is from an earlier one.
     */
    private static String tapAndToast(PopupWindow window, int id) {
        window.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void usersCancelAgain() {
        // Resets the preset answers so success set in one test does not carry into the next.
        WXAPIFactory.setUserAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        QQShare.setUserAnswer(false);
    }

    @Test
    public void aProjectIsSharedToEachPlatformAndWeChatsAnswerComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a Weibo composer that resolves ACTION_SEND with text/plain, so the Weibo share
        // finds an app and sends an intent instead of failing.
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weibo);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weibo, send);
        // ERR_OK makes the WeChat reply a success, and true does the same for QQ.
        WXAPIFactory.setUserAnswer(BaseResp.ErrCode.ERR_OK);
        QQShare.setUserAnswer(true);

        HomeFragmentActivity home = home(new Intent());
        openProject(home, 0);
        // The right header button of the project screen opens the share panel as a PopupWindow.
        home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.layout_right_view).performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());

        assertEquals("正在打开微信...", tapAndToast(window, R.id.layoutShareWeixinView));
        // The WeChat reply comes back as a start of WXEntryActivity.
        Intent answer = shadowOf(home).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running that intent in WXEntryActivity and idling shows the success toast and finishes
        // the activity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // The same reply delivered to WXPayEntryActivity is handled by finishing as well.
        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(answer).setClass(app, WXPayEntryActivity.class)).setup().get();
        assertTrue(payEntry.isFinishing());

        tapAndToast(window, R.id.layoutShareTimelinesView);
        // Timeline sharing replies through the same entry activity.
        assertEquals(WXEntryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // QQ's success toast uses a full-width exclamation mark, unlike WeChat's.
        assertEquals("分享成功！", tapAndToast(window, R.id.layoutShareQQView));
        // With the QQ answer turned to false, the QZone share ends at its opening toast.
        QQShare.setUserAnswer(false);
        assertEquals("正在打开QQ...", tapAndToast(window, R.id.layoutShareQZoneView)); // cancelled: no success toast

        tapAndToast(window, R.id.layoutShareWeiboView);
        // The Weibo intent is pinned to the package registered above.
        Intent toWeibo = shadowOf(home).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        // The shared text has a space before the project link, which carries an rd parameter.
        assertTrue(toWeibo.getStringExtra(Intent.EXTRA_TEXT).contains(" http://www.fundraiser.example:7788/static/wap/fund/projects/project1.htm?rd="));

        tapAndToast(window, R.id.layoutShareSMSView);
        Intent sms = shadowOf(home).getNextStartedActivity();
        // SMS goes out as ACTION_SENDTO with the text in the sms_body extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(" 随喜下载：http://www.fundraiser.example:7788/static/wap/fund/projects/project1.htm"));

        assertEquals("已复制链接！", tapAndToast(window, R.id.layoutShareCopyView));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the project link, rd parameter included, into the primary clip.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://www.fundraiser.example:7788/static/wap/fund/projects/project1.htm?rd="));

        // Cancel dismisses the panel.
        window.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(window.isShowing());
    }
}
