/*
 * Tests the order list screen's tabs, one for all orders and one per status, against the orders
 * BackendServer holds for a logged-in member. Helpers lay out a tab's list and turn its adapter
 * data into "number:status" strings. serverOrders builds the same strings from the back end's
 * records, newest first, so a tab can be compared with the server even when other tests have added
 * orders. The tests cover per-status filtering, and the detail, payment and project screens
 * started from rows and buttons with their extras. They also cover deletion reaching both tabs and
 * the server, and an order-number-change broadcast renaming the order in every tab that lists it.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Order;
import com.valvilia.bodhisattva.ui.adapter.OrderListAdapter;
import com.valvilia.bodhisattva.view.fragment.MyOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    /** My orders as the mine tab opens it, each tab loaded. */
    private MyOrderActivity open(String username, String password) {
        // The screen loads the logged-in member's orders, so login must come before the activity
        // is built.
        logIn(username, password);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Only the all tab is waited for here; tests that read another tab wait for it separately.
        idleUntil(() -> list(activity.allFragment).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(MyOrderFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // Laying the list out over a 1000x5000 area makes it bind view holders for its rows. This
        // is redone on every call so that rows added or changed since the last call also get
        // holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The order numbers and statuses a tab lists, e.g. "201806050005:0". */
    private static List<String> orders(MyOrderFragment fragment) {
        List<String> orders = new ArrayList<>();
        for (Order order : ((OrderListAdapter) list(fragment).getAdapter()).getData()) {
            // For example, an order with order_no 201806050005 and status 0 gives
            // "201806050005:0", matching the format serverOrders builds.
            orders.add(order.order_no + ":" + order.status);
        }
        return orders;
    }

    /** The member's orders on the back end (other tests may have added some), newest first, of one status or all. */
    private static List<String> serverOrders(String mid, String status) {
        List<String> orders = new ArrayList<>();
        // Status is compared through String.valueOf, so a numeric 0 in a record matches "0"; a
        // null status keeps every order of the member.
        BackendServer.start().list("orders").stream().filter(order -> order.get("mid").equals(mid)
                && (status == null || String.valueOf(order.get("status")).equals(status)))
                .sorted((a, b) -> Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue()))
                .forEach(order -> orders.add(order.get("order_no") + ":" + order.get("status")));
        return orders;
    }

    @Test
    public void eachTabListsOnlyItsOrdersAndARowOpensItsDetail() {
        MyOrderActivity activity = open("zhangsan", "123456");
        // The all tab must equal the server list exactly, including its order.
        assertEquals(serverOrders("10001", null), orders(activity.allFragment));
        // containsAll is used because other tests may have added more orders for this member.
        assertTrue(orders(activity.allFragment).containsAll(List.of("201806050005:0", "201806040004:3", "201806030003:2",
                "201806020002:1", "201806010001:1", "201805310006:0")));
        // The refunded tab is awaited before the per-status tabs are compared.
        idleUntil(() -> list(activity.refundedFragment).getAdapter().getItemCount() > 0);
        // The outstanding tab is compared with the server's status-0 orders because that set can
        // grow. The other tabs have fixed expected lists.
        assertEquals(serverOrders("10001", "0"), orders(activity.outstandingFragment));
        assertEquals(List.of("201806020002:1", "201806010001:1"), orders(activity.paidFragment));
        assertEquals(List.of("201806030003:2"), orders(activity.refundingFragment));
        assertEquals(List.of("201806040004:3"), orders(activity.refundedFragment));

        // Position 0 of the paid tab is 201806020002, the order the detail assertions below
        // expect.
        list(activity.paidFragment).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity detailActivity = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        TextView status = detailActivity.findViewById(R.id.tv_status);
        // The detail screen fills its fields after a request, so non-empty status text is the sign
        // that loading has finished.
        idleUntil(() -> status.getText().length() > 0);
        assertEquals("订单状态：已付款", status.getText().toString());
        assertEquals("订单编号：201806020002", ((TextView) detailActivity.findViewById(R.id.tv_order_id)).getText().toString());
        assertEquals("订单金额：￥100.0", ((TextView) detailActivity.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("回报：爱心明信片（手写感谢明信片一张）", ((TextView) detailActivity.findViewById(R.id.tv_return)).getText().toString());
        assertEquals(View.VISIBLE, detailActivity.findViewById(R.id.tv_address).getVisibility());
    }

    @Test
    public void supportOnAnUnpaidOrderPaysThatOrderAndOnAnEndedProjectShowsTheProject() {
        MyOrderActivity activity = open("zhangsan", "123456");
        RecyclerView all = list(activity.allFragment);
        // indexOf on orders() gives an adapter position because both read the same adapter data in
        // the same order.
        TextView support = all.findViewHolderForAdapterPosition(orders(activity.allFragment).indexOf("201806050005:0")).itemView.findViewById(R.id.btn_order_support);
        assertEquals("支持", support.getText().toString());
        support.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), pay.getComponent().getClassName());
        // Joining the three extras lets one assertion check the order number, project id and
        // project name together.
        assertEquals("201806050005 1005 修缮古寺大殿", pay.getStringExtra("ORDER_ID") + " " + pay.getStringExtra("BENEFICENCE_PID") + " " + pay.getStringExtra("BENEFICENCE_NAME"));
        // This order also has status 0, but its button reads differently and opens
        // BenefactionProjectActivity instead of the payment screen.
        TextView ended = all.findViewHolderForAdapterPosition(orders(activity.allFragment).indexOf("201805310006:0")).itemView.findViewById(R.id.btn_order_support);
        assertEquals("查看项目", ended.getText().toString());
        ended.performClick();
        assertEquals(BenefactionProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeletedOrderLeavesTheAllTabAndTheTabOfItsStatus() {
        // The second account is expected to hold exactly one order, which is paid, so deleting it
        // empties both the paid tab and the all tab.
        MyOrderActivity activity = open("lisi", "654321");
        idleUntil(() -> list(activity.paidFragment).getAdapter().getItemCount() == 1);
        View delete = list(activity.paidFragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_order_cancel);
        assertEquals("删除订单", ((TextView) delete).getText().toString());
        delete.performClick();
        // After the paid tab empties, the all tab must be empty too, and the server must no longer
        // have a record with that order number.
        idleUntil(() -> list(activity.paidFragment).getAdapter().getItemCount() == 0);
        assertEquals(0, list(activity.allFragment).getAdapter().getItemCount());
        assertEquals(null, BackendServer.start().list("orders").stream()
                .filter(order -> order.get("order_no").equals("201806060007")).findFirst().orElse(null));
    }

    @Test
    public void aChangedOrderNumberReachesEveryTabListingIt() {
        MyOrderActivity activity = open("zhangsan", "123456");
        // Waiting until the outstanding tab holds every status-0 server order makes position 0 the
        // newest one.
        idleUntil(() -> list(activity.outstandingFragment).getAdapter().getItemCount() == serverOrders("10001", "0").size());
        String newest = orders(activity.outstandingFragment).get(0).split(":")[0];
        // The action string and the ORDER_OLD_ID / ORDER_NEW_ID extras are sent through
        // LocalBroadcastManager, so only receivers registered with it in this process get them.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ccc.action.ORDER_NO_CHANGE")
                .putExtra("ORDER_OLD_ID", newest).putExtra("ORDER_NEW_ID", "201806059999"));
        idleUntil(() -> true);
        // The renamed order keeps position 0 and status 0 in both the all tab and the outstanding
        // tab.
        assertEquals("201806059999:0", orders(activity.allFragment).get(0));
        assertEquals("201806059999:0", orders(activity.outstandingFragment).get(0));
        // Reading the row's tv_order_id checks the rebound view as well as the adapter data.
        TextView shown = list(activity.outstandingFragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_id);
        assertEquals("201806059999", shown.getText().toString());
    }
}
