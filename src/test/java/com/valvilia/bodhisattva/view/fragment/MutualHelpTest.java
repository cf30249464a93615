/*
 * Walks the mutual-help screens against a BackendServer started before each test. It covers the
 * plan list and detail, joining and paying through Pingpp, the joined plans and their detail, the
 * publicity list, and recharging. Helpers open activities fully set up and wait for RecyclerView
 * rows to bind. They pick an amount only once the choice dialog has loaded. To pay, they tap the
 * pay button and poll the server's helpOrders list for the new order, which the test then marks
 * charged. The Pingpp result set in a test is reset to cancel afterwards.
 */
package com.valvilia.bodhisattva.view.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;
import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.MutualHelpDetailActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpJoinActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpListActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpMineActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpMineDetailActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpPublicityListActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpRechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MutualHelpTest {
    /**
     * Started anew for each test; its named lists are read directly to check what the app stored.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // Returns Pingpp to its cancel answer so a success or fail set in one test does not carry
        // into the next.
        Pingpp.setPayResult("cancel");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have been started when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at this position once the list holds at least position + 1 rows. */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows bind only after the data arrives and a layout pass runs; asking earlier returns
        // null.
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the amount field until the amounts have come, then picks the one at this index. */
    private static void chooseAmount(View field, int index) {
        // Each try opens the choice dialog and closes it again; the amounts load asynchronously,
        // so the loop ends once the list holds more than index entries.
        idleUntil(() -> {
            field.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.dismiss();
            return dialog.getListView().getCount() > index;
        });
        // A fresh dialog is opened for the real choice, since the probing ones were dismissed.
        field.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        // Runs the looper once so the chosen amount is written back to the field before the caller
        // reads it.
        idleUntil(() -> true);
    }

    /** Taps pay and, with the main looper still, waits for the stand-in's new order; its number. */
    private String pay(Activity activity) throws InterruptedException {
        // The live list is kept rather than a copy, so its growth shows when the app's request has
        // reached the server.
        List<Map<String, Object>> orders = server.list("helpOrders");
        int before = orders.size();
        activity.findViewById(R.id.btn_pay).performClick();
        // Polls up to 500 times at 20 ms, about 10 seconds, without idling the main looper, so the
        // app's payment-result handling cannot run before the order is found; if no order arrives,
        // get(before) throws IndexOutOfBoundsException.
        for (int i = 0; i < 500 && orders.size() == before; i++) {
            Thread.sleep(20);
        }
        return orders.get(before).get("order_no").toString();
    }

    /**
     * Finds the helpMine record for a plan id and an id number, or null; equals is called on the
     * stored values, so a record lacking either field throws a NullPointerException.
     */
    private Map<String, Object> joined(String hid, String idCode) {
        for (Map<String, Object> record : server.list("helpMine")) {
            if (record.get("h_id").equals(hid) && record.get("id_code").equals(idCode)) {
                return record;
            }
        }
        return null;
    }

    private static MutualHelpJoinActivity openJoin(String hid) {
        return open(MutualHelpJoinActivity.class, new Intent().putExtra("hid", hid));
    }

    private static void fillIn(View row, String name, String idCode, int amountIndex) {
        ((EditText) row.findViewById(R.id.et_name)).setText(name);
        ((EditText) row.findViewById(R.id.et_id_card)).setText(idCode);
        chooseAmount(row.findViewById(R.id.tv_recharge_num), amountIndex);
    }

    @Test
    public void thePlanListOpensAPlansDetailAndBothLeadToJoining() {
        MutualHelpListActivity list = open(MutualHelpListActivity.class, new Intent());
        View first = row(list, 0);
        // The count is read only after row 0 exists, since the adapter is filled asynchronously.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("中青年抗癌互助计划", text(first, R.id.tv_title));
        assertEquals("出生满18周岁至50周岁", text(first, R.id.tv_condition1));
        first.findViewById(R.id.btn_join).performClick();
        // The row's join button passes the plan's hid to the join screen.
        assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("hid"));
        first.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MutualHelpDetailActivity.class.getName(), detail.getComponent().getClassName());

        MutualHelpDetailActivity page = open(MutualHelpDetailActivity.class, detail);
        View content = page.findViewById(R.id.layout_content);
        // Detail fields fill in after a load, so a non-empty title marks it done.
        idleUntil(() -> text(content, R.id.tv_title).length() > 0);
        assertEquals("中青年抗癌互助计划", text(content, R.id.tv_title));
        assertTrue(text(content, R.id.tv_info).contains("等待期：180天"));
        page.findViewById(R.id.btn_join).performClick();
        Intent join = shadowOf(page).getNextStartedActivity();
        assertEquals(MutualHelpJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("1", join.getStringExtra("hid"));
    }

    @Test
    public void aPaidJoinIsConfirmedByTheBackEndAndBackLeadsToMyPlans() throws Exception {
        logIn("zhangsan", "123456");
        MutualHelpJoinActivity activity = openJoin("2");
        fillIn(row(activity, 0), "张小明", "110101201001010015", 1);
        // Amount index 1 for plan 2 shows as 20.0元, and 20.0 is later checked as the stored
        // purchase money.
        assertEquals("20.0元", text(row(activity, 0), R.id.tv_recharge_num));
        Pingpp.setPayResult("success");
        // pay returns the order number once the server holds it; marking that order charged is
        // what lets the app's check report it paid.
        server.chargeSucceeded(pay(activity));
        idleUntil(() -> ShadowToast.showedToast("支付成功，已加入互助"));
        Map<String, Object> plan = joined("2", "110101201001010015");
        assertEquals(1, ((Number) plan.get("pay_status")).intValue());
        assertEquals(20.0, ((Number) plan.get("purchase_money")).doubleValue(), 0);

        // Back after a paid join finishes the screen and opens MutualHelpMineActivity; after an
        // unpaid one it only finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(MutualHelpMineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnpaidAnswerLeavesThePlanUnpaid() throws Exception {
        logIn("zhangsan", "123456");
        MutualHelpJoinActivity activity = openJoin("1");
        fillIn(row(activity, 0), "张小红", "110101199505050026", 0);
        // "cancel" (the stand-in's answer) is not asked about; "fail" is, and the back end says unpaid
        List<String> logs = new ArrayList<>();
        // Captures every Logger message so the cancel case, which shows no toast to wait on, can
        // be detected by its log line.
        Logger.addLogAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            @Override
            public void log(int priority, String tag, String message) {
                logs.add(message);
            }
        });
        // The first pay runs with the cancel result left by the reset; the second runs with fail.
        pay(activity);
        idleUntil(() -> logs.contains("您已取消本次支付"));
        Pingpp.setPayResult("fail");
        pay(activity);
        idleUntil(() -> ShadowToast.showedToast("支付未完成"));
        assertFalse(ShadowToast.showedToast("支付成功，已加入互助"));
        Map<String, Object> plan = joined("1", "110101199505050026");
        // The record exists but stays unpaid: pay_status 0 and purchase money 0.
        assertEquals(0, ((Number) plan.get("pay_status")).intValue());
        assertEquals(0.0, ((Number) plan.get("purchase_money")).doubleValue(), 0);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theJoinFormNeedsEveryFieldAnIdOf18AndNoOneAlreadyPaidIn() {
        logIn("zhangsan", "123456");
        MutualHelpJoinActivity activity = openJoin("1");
        RecyclerView people = activity.findViewById(R.id.recyclerView);
        // Adding a person and deleting them again leaves one row, and its delete control is hidden
        // so the last person cannot be removed.
        activity.findViewById(R.id.tv_add).performClick();
        row(activity, 1).findViewById(R.id.tv_del).performClick();
        idleUntil(() -> people.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tv_del).getVisibility());

        // The refusals come in this order: an empty field, then an id of the wrong length (the 14
        // characters used here), then a person who already joined.
        activity.findViewById(R.id.btn_pay).performClick();
        idleUntil(() -> ShadowToast.showedToast("请完善第1位的信息"));
        fillIn(row(activity, 0), "张三", "11010119880408", 0);
        activity.findViewById(R.id.btn_pay).performClick();
        idleUntil(() -> ShadowToast.showedToast("第1位的身份证号不正确"));
        ((EditText) row(activity, 0).findViewById(R.id.et_id_card)).setText("110101198804080012");
        activity.findViewById(R.id.btn_pay).performClick();
        idleUntil(() -> ShadowToast.showedToast("张三已加入该计划"));
    }

    @Test
    public void myPlansListMinesAndOpenTheirDetailAndRecharge() {
        logIn("zhangsan", "123456");
        MutualHelpMineActivity mine = open(MutualHelpMineActivity.class, new Intent());
        View first = row(mine, 0);
        assertEquals("张三", text(first, R.id.tv_name));
        assertEquals("中青年抗癌互助计划", text(first, R.id.tv_plan_name));
        // The wait period is shown in the list row with a half-width colon.
        assertEquals("等待期:180天", text(first, R.id.tv_wait_day));
        first.findViewById(R.id.btn_recharge).performClick();
        Intent recharge = shadowOf(mine).getNextStartedActivity();
        assertEquals(MutualHelpRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        first.findViewById(R.id.tv_detail).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();

        MutualHelpMineDetailActivity page = open(MutualHelpMineDetailActivity.class, detail);
        TextView info = page.findViewById(R.id.tv_info);
        idleUntil(() -> info.getText().length() > 0);
        assertTrue(info.getText().toString().contains("身份证号：110101198804080012"));
        // The detail text ends with the payment-status line, which reads paid for this record.
        assertTrue(info.getText().toString().endsWith("支付状态：已支付"));
    }

    @Test
    public void thePublicityListShowsEachCaseAndItsDetail() {
        MutualHelpPublicityListActivity activity = open(MutualHelpPublicityListActivity.class, new Intent());
        View first = row(activity, 0);
        assertEquals("公示日期:2018-06-10", text(first, R.id.tv_date));
        assertEquals("互助金:150000", text(first, R.id.tv_number));
        first.findViewById(R.id.tv_detail).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping detail opens a dialog whose message starts with the case's account of events.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("事件经过：确诊乳腺癌"));
    }

    @Test
    public void aRechargeNeedsAnAmountAndAPaidOneRaisesTheBalance() throws Exception {
        logIn("zhangsan", "123456");
        MutualHelpMineActivity mine = open(MutualHelpMineActivity.class, new Intent());
        row(mine, 0).findViewById(R.id.btn_recharge).performClick();
        MutualHelpRechargeActivity activity = open(MutualHelpRechargeActivity.class, shadowOf(mine).getNextStartedActivity());
        TextView info = activity.findViewById(R.id.tv_info);
        // The balance is read from the server so the expectation does not depend on earlier
        // recharges; Java's double text, such as 100.0, matches the app's display.
        double balance = ((Number) joined("1", "110101198804080012").get("purchase_money")).doubleValue();
        assertEquals("张三  中青年抗癌互助计划\n当前余额：" + balance + "元", info.getText().toString());

        // Paying with no amount chosen is refused with a toast before any order is made.
        activity.findViewById(R.id.btn_pay).performClick();
        idleUntil(() -> ShadowToast.showedToast("请选择充值金额"));
        chooseAmount(activity.findViewById(R.id.tv_recharge_num), 1);
        // Index 1 among the recharge amounts is 30, shown without a decimal part.
        assertEquals("30元", ((TextView) activity.findViewById(R.id.tv_recharge_num)).getText().toString());
        Pingpp.setPayResult("success");
        server.chargeSucceeded(pay(activity));
        // The balance line refreshes to the old balance plus 30, so 100.0 would become 130.0.
        idleUntil(() -> info.getText().toString().endsWith("当前余额：" + (balance + 30) + "元"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }
}
