/*
 * Exercises checkout through to the result screen against BackendServer, with Pingpp's pay result
 * preset so the payment step answers at once. A logged-in payment must create one order on the
 * server, with the amount in fen. It must also hand the server's order number to
 * PurchaseResultActivity, whose buttons lead to the order detail, the project's group chat and the
 * home list. An unfinished payment leaves the order waiting, and each pay answer gets its own
 * status text. Without login, paying opens login and creates no order.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseViewActivityTest {

    /** The checkout as the page's purchase handler opens it. */
    private static PurchaseViewActivity checkout() {
        // Builds the order the way the page's purchase handler does: project id "1", its title,
        // and 120 in yuan.
        PaymentOrder order = new PaymentOrder();
        order.setPid("1");
        order.setTitle("山区小学过冬棉衣");
        order.setAmount(120);
        // The order travels as a serializable extra under "EXTRA_ORDER", the same key the result
        // and detail screens are opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseViewActivity.class).putExtra("EXTRA_ORDER", order);
        return Robolectric.buildActivity(PurchaseViewActivity.class, intent).setup().get();
    }

    private static PurchaseResultActivity result(String payResult) {
        PaymentOrder order = new PaymentOrder();
        order.setPid("1");
        order.setTitle("山区小学过冬棉衣");
        order.setAmount(120);
        order.setPayResult(payResult);
        // Only "success" gives PAY_SUCCESS; "cancel", "invalid" and "fail" are all built as
        // PAY_WAITING, so in these screens the status text varies with payResult alone.
        order.setOrderStatus("success".equals(payResult) ? PaymentOrder.PayStatus.PAY_SUCCESS : PaymentOrder.PayStatus.PAY_WAITING);
        return Robolectric.buildActivity(PurchaseResultActivity.class, new Intent().putExtra("EXTRA_ORDER", order)).setup().get();
    }

    @After
    public void unpaidAgain() {
        // Restores "cancel" after every test so a "success" set by one test does not carry into
        // the next.
        Pingpp.setPayResult("cancel");
    }

    @Test
    public void aLoggedInUserPaysAndTheResultScreenRoutesOn() {
        logIn("zhangsan", "123456");
        BackendServer server = BackendServer.start();
        // Counting the orders first lets the new one be found by index, whatever orders earlier
        // tests left on the same server.
        int before = server.orders().size();
        Pingpp.setPayResult("success");

        PurchaseViewActivity checkout = checkout();
        assertEquals("¥120", ((TextView) checkout.findViewById(R.id.amountViewLabel)).getText().toString());
        // Chooses the alipay channel; without this click the order goes out as "wx", as the
        // unfinished-payment test shows.
        checkout.findViewById(R.id.alipayLayoutView).performClick();
        ((EditText) checkout.findViewById(R.id.editExtra)).setText(" 随喜 ");
        // The order request finishes asynchronously, so the test waits until the checkout has
        // started its next screen.
        checkout.findViewById(R.id.btnPay).performClick();
        idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);

        Map<String, Object> made = server.orders().get(before);
        // Amount 12000 is 120 yuan times 100. payStatus 0 shows the order is stored unpaid even
        // though Pingpp answered success. The extra arrives trimmed of the spaces typed around it.
        assertEquals("10001|1|alipay|12000|随喜|0", made.get("mid") + "|" + made.get("pid") + "|" + made.get("channel")
                + "|" + made.get("amount") + "|" + made.get("extra") + "|" + made.get("payStatus"));
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PurchaseResultActivity.class.getName(), next.getComponent().getClassName());
        PaymentOrder paid = (PaymentOrder) next.getSerializableExtra("EXTRA_ORDER");
        // The result screen must carry the order number the server assigned to this order.
        assertEquals(made.get("orderNo"), paid.getOrderNo());

        PurchaseResultActivity result = Robolectric.buildActivity(PurchaseResultActivity.class, next).setup().get();
        // The status text uses the yuan amount (120), not the 12000 sent to the server.
        assertEquals("成功支付120元", ((TextView) result.findViewById(R.id.payStatusLabel)).getText().toString());
        result.findViewById(R.id.viewDetailButton).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity detailScreen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // Order number, status and pay type are joined so one assertion covers all three detail
        // labels.
        assertEquals(made.get("orderNo") + "|支付成功|支付宝支付", ((TextView) detailScreen.findViewById(R.id.orderNoLabel)).getText()
                + "|" + ((TextView) detailScreen.findViewById(R.id.orderStatusLabel)).getText()
                + "|" + ((TextView) detailScreen.findViewById(R.id.payTypeLabel)).getText());
        result.findViewById(R.id.groupChatButton).performClick();
        Intent chat = shadowOf(result).getNextStartedActivity();
        // The group chat targets the project id "1" through the "Extra_CHAT_TARGET" extra.
        assertEquals(ChatActivity.class.getName() + "|1", chat.getComponent().getClassName() + "|" + chat.getStringExtra("Extra_CHAT_TARGET"));
        result.findViewById(R.id.backToFrontButton).performClick();
        Intent front = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), front.getComponent().getClassName());
        // Back-to-front reopens the home activity with ProductListFragment named as the fragment
        // to show.
        assertEquals(ProductListFragment.class.getName(), front.getStringExtra("EXTRA_TARGET_FRAGNAME"));
    }

    @Test
    public void anUnfinishedPaymentStaysWaitingAndEachAnswerHasItsText() {
        logIn("zhangsan", "123456");
        PurchaseViewActivity checkout = checkout();
        // No channel click and no preset answer here: the order goes out as "wx", with the
        // "cancel" answer that @After restores.
        checkout.findViewById(R.id.btnPay).performClick();
        idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        PaymentOrder order = (PaymentOrder) shadowOf(checkout).getNextStartedActivity().getSerializableExtra("EXTRA_ORDER");
        assertEquals("cancel|wx", order.getPayResult() + "|" + order.getChannel());
        assertEquals(PaymentOrder.PayStatus.PAY_WAITING, order.getOrderStatus());

        // Each non-success answer builds the result screen separately, so every status text is
        // checked on its own.
        assertEquals("用户取消操作", ((TextView) result("cancel").findViewById(R.id.payStatusLabel)).getText().toString());
        assertEquals("请先安装微信客户端", ((TextView) result("invalid").findViewById(R.id.payStatusLabel)).getText().toString());
        PurchaseResultActivity failed = result("fail");
        assertEquals("网络异常，请稍后再试", ((TextView) failed.findViewById(R.id.payStatusLabel)).getText().toString());
        failed.findViewById(R.id.viewDetailButton).performClick();
        // For a failed payment the detail button finishes the result screen instead of starting
        // OrderDetailActivity.
        assertTrue(failed.isFinishing());
    }

    @Test
    public void withoutLoginPayingAsksForLoginAndMakesNoOrder() {
        // No logIn call, so paying happens logged out.
        BackendServer server = BackendServer.start();
        int before = server.orders().size();
        PurchaseViewActivity checkout = checkout();
        checkout.findViewById(R.id.btnPay).performClick();
        idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // The order count is unchanged, so nothing reached the server.
        assertEquals(before, server.orders().size());
        // Login was the only screen started.
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
