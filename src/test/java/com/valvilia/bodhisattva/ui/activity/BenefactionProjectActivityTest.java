/*
 * Drives BenefactionProjectActivity, reached from MainActivity's project list, through the
 * JavaScript interface its web page registers as "Android". Results are checked against the back
 * end's records. A donation creates an order and opens SupportActivity. The page's buttons open
 * the benefactors list, the message board and the campaign for project 1001. A logged-out request
 * or an empty or zero amount creates no order. A paid order shows on MyOrderActivity's paid tab.
 * WebPage.of gives the activity's WebView, whose shadow records the last loaded URL and the
 * registered interfaces.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.Device;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.BeneficenceBean;
import com.valvilia.bodhisattva.bean.Order;
import com.valvilia.bodhisattva.module.web.ProjectWebInterface;
import com.valvilia.bodhisattva.ui.adapter.OrderListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BenefactionProjectActivityTest {

    @Before
    public void setUp() {
        // BackendServer.start() is called again later, in orders() and in the paid-order test, to
        // read and change the records of this server.
        BackendServer.start();
    }

    /** Opens the first project of the project tab, as tapping its row does. */
    private static BenefactionProjectActivity open() {
        // Uses the launcher intent, so MainActivity starts the way it does from the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The recycler view belongs to a part of the screen that appears later, so the test waits
        // for it before looking it up. It then waits for the row at adapter position 1 to be
        // bound. The later assertions show that this row opens project 1001.
        idleUntil(() -> main.findViewById(R.id.recyclerView) != null);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row click only records an intent, and the project activity is built from it by hand.
        return Robolectric.buildActivity(BenefactionProjectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The page's donate button, as its script calls window.Android. */
    private static void askToDonate(BenefactionProjectActivity activity) {
        ((ProjectWebInterface) shadowOf(WebPage.of(activity)).getJavascriptInterface("Android")).showDonationDialog("app", "1");
    }

    private static void donate(BenefactionProjectActivity activity, String money) {
        // Each call asks the page again, so each donate works through the newest dialog. That lets
        // one test donate twice.
        askToDonate(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(money);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private static List<Map<String, Object>> orders() {
        return BackendServer.start().list("orders");
    }

    /**
     * Only this test installs the Device.PageWebView shadow, and the page title assertion below
     * relies on it.
     */
    @Test
    @Config(shadows = Device.PageWebView.class)
    public void aDonationMakesAnOrderAndOpensItsPayment() {
        logIn("zhangsan", "123456");
        BenefactionProjectActivity activity = open();
        assertEquals("http://detail.donation.example/template/tmp/APP/pay1001.html", shadowOf(WebPage.of(activity)).getLastLoadedUrl());
        assertEquals("为山区孩子筹建图书室", WebPage.of(activity).getTitle()); // the page the back end serves for the project
        donate(activity, "50");
        // The order is made off the main thread. peekNextStartedActivity waits for the start
        // without taking it, and getNextStartedActivity then takes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        assertEquals("为山区孩子筹建图书室", support.getStringExtra("BENEFICENCE_NAME"));
        Map<String, Object> order = orders().get(0);
        assertEquals(order.get("order_no"), support.getStringExtra("ORDER_ID"));
        // An amount of "50" is stored as 5000, which is 50 × 100. pid is 1001, mid 10001 is the
        // account zhangsan logs in as, and status is 0 because no payment notice has come yet.
        assertEquals("10001 1001 5000 0", order.get("mid") + " " + order.get("pid") + " " + order.get("amount") + " " + order.get("status"));
    }

    @Test
    public void thePagesButtonsOpenTheProjectsBenefactorsMessageBoardAndTogetherCampaign() {
        BenefactionProjectActivity activity = open();
        ProjectWebInterface page = (ProjectWebInterface) shadowOf(WebPage.of(activity)).getJavascriptInterface("Android");
        page.showBenefactors();
        // Each getNextStartedActivity call takes one recorded start. The three calls read the
        // benefactors, board and campaign starts in turn.
        Intent benefactors = shadowOf(activity).getNextStartedActivity();
        assertEquals(BenefactorsActivity.class.getName(), benefactors.getComponent().getClassName());
        BeneficenceBean project = (BeneficenceBean) benefactors.getSerializableExtra("DATA");
        assertEquals("1001 为山区孩子筹建图书室", project.pid + " " + project.subject);
        page.showMessageBoard();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("1001", board.getStringExtra("BENEFICENCE_PID"));
        page.showTogether();
        Intent together = shadowOf(activity).getNextStartedActivity();
        assertEquals(BenefactionTogetherActivity.class.getName(), together.getComponent().getClassName());
        assertEquals("1001 为山区孩子筹建图书室", together.getStringExtra("BENEFICENCE_PID") + " " + together.getStringExtra("BENEFICENCE_NAME"));
    }

    @Test
    public void loggedOutItAsksForLoginAndAnEmptyOrZeroAmountMakesNoOrder() {
        BenefactionProjectActivity activity = open();
        askToDonate(activity);
        // Logged out, the request shows a login toast and starts LoginActivity instead of a
        // donation dialog.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn("zhangsan", "123456");
        int count = orders().size();
        donate(activity, "");
        // Both "" and "0" are refused. After the failure toast, the order count is unchanged and
        // no SupportActivity start was recorded.
        donate(activity, "0");
        idleUntil(() -> ShadowToast.showedToast("未能生成订单"));
        assertEquals(count, orders().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPaidDonationIsOnMyOrdersPaidTabWithItsProjectAndItsDetailOpens() {
        logIn("wangwu", "112233");
        BenefactionProjectActivity activity = open();
        donate(activity, "20");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String orderNo = shadowOf(activity).getNextStartedActivity().getStringExtra("ORDER_ID");
        // Marks the order paid, as a payment success notice would.
        BackendServer.start().chargeSucceeded(orderNo); // Ping++'s charge.succeeded notice

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The paid tab's fragment is read directly through the activity's paidFragment field.
        RecyclerView paid = orders.paidFragment.getView().findViewById(R.id.recyclerView);
        idleUntil(() -> paid.getAdapter().getItemCount() > 0);
        // Measuring and laying the list out at 1000 by 5000 binds its rows. This is needed so that
        // the view holder at position 0 exists for the click below.
        paid.measure(0, 0);
        paid.layout(0, 0, 1000, 5000);
        Order row = ((OrderListAdapter) paid.getAdapter()).getData().get(0);
        assertEquals(orderNo + " 为山区孩子筹建图书室", row.order_no + " " + row.subject);
        paid.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        TextView status = detail.findViewById(R.id.tv_status);
        // The detail screen fills the status text after its request returns, so the test waits for
        // text before comparing.
        idleUntil(() -> status.getText().length() > 0);
        assertEquals("订单状态：已付款", status.getText().toString());
    }
}
