/*
 * Checks BenefactionTogetherActivity, the campaign page opened by startWithPid or startWithUrl. It
 * checks the URL each start loads and the pay dialog that the page's TogetherWebInterface asks
 * for. That dialog sends a logged-out user to login and, once the user is logged in, creates an
 * order carrying the join id and hands it to SupportActivity. It also checks that a second pay
 * request shows its own price. A plain Activity stands as the starter, and its recorded starts are
 * what the tests build the campaign screens from.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.web.TogetherWebInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BenefactionTogetherActivityTest {

    /**
     * Kept as a field so that the later startWithUrl call in the first test starts from the same
     * activity whose starts are read.
     */
    private Activity from;

    /** Opens project 1001's campaign page as its project page does. */
    private BenefactionTogetherActivity openCampaign() {
        BackendServer.start();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithPid only records an intent on from, and the campaign activity is built from
        // that intent.
        BenefactionTogetherActivity.startWithPid(from, "1001", "为山区孩子筹建图书室");
        return Robolectric.buildActivity(BenefactionTogetherActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theCampaignPageOpensThePayDialogWhichMakesTheOrderAndHandsItToSupport() {
        BenefactionTogetherActivity activity = openCampaign();
        assertEquals("https://detail.donation.example/mobile/yqj/yqj1.html?pid=1001&p_type=0&source=donation&is_app=1",
                shadowOf(WebPage.of(activity)).getLastLoadedUrl());

        // the page's script asks for the dialog from its own thread
        ((TogetherWebInterface) shadowOf(WebPage.of(activity)).getJavascriptInterface("Android")).showPayDialog("9.9", "一起捐书", "1001", "j1");
        // The dialog is shown through the main looper. Idling is needed before getLatestDialog can
        // return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the "9.9" argument with a currency sign in front.
        assertEquals("￥9.9", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Logged out, confirm starts LoginActivity and leaves the same dialog open. That is why
        // the very same confirm button can be clicked again after login.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn("zhangsan", "123456");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        Map<String, Object> order = BackendServer.start().list("orders").get(0);
        assertEquals(order.get("order_no"), support.getStringExtra("ORDER_ID"));
        // A price of "9.9" becomes an amount of 990, which is 9.9 × 100. join_id comes from the
        // fourth argument, "j1".
        assertEquals("j1 990", order.get("join_id") + " " + order.get("amount"));
        // The dialog closes only once an order has been made and handed on.
        assertFalse(dialog.isShowing());

        BenefactionTogetherActivity.startWithUrl(from, "https://detail.donation.example/mobile/yqj/yqj2.html");
        Activity byUrl = Robolectric.buildActivity(BenefactionTogetherActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // startWithUrl loads the given URL as it is, with no pid query added.
        assertEquals("https://detail.donation.example/mobile/yqj/yqj2.html", shadowOf(WebPage.of(byUrl)).getLastLoadedUrl());
    }

    @Test
    public void aSecondPayRequestShowsItsOwnPrice() {
        TogetherWebInterface page = (TogetherWebInterface) shadowOf(WebPage.of(openCampaign())).getJavascriptInterface("Android");
        page.showPayDialog("9.9", "一起捐书", "1001", "j1");
        shadowOf(Looper.getMainLooper()).idle();
        // The first dialog is cancelled before the second request. The second dialog must show
        // 19.9, so a dialog that kept the first price would fail.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        page.showPayDialog("19.9", "一起捐书", "1001", "j2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥19.9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString());
    }
}
