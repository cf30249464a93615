/*
 * Checks the payment screen's three outcomes by pressing pay repeatedly against the Pingpp used in
 * the test build. Its answer comes from Pingpp.setPayResult and is cancel unless set. Cancel and
 * fail only show a toast and keep the screen open; success shows a toast and finishes the screen.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void payingGoesThroughPingppWhichAnswersUnpaidUnlessSetOtherwise() {
        BackendServer.start();
        // an unpaid order of the seed, as the project page hands it over
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)
                .putExtra("BENEFICENCE_NAME", "为山区孩子筹建图书室").putExtra("BENEFICENCE_PID", "1001").putExtra("ORDER_ID", "20180013")).setup().get();
        // The order number shown comes from the ORDER_ID extra.
        assertEquals("订单号：20180013", ((TextView) activity.findViewById(R.id.tv_order_id)).getText().toString());
        activity.findViewById(R.id.btn_pay).performClick();
        // The payment answer arrives asynchronously, so the test waits for its toast.
        idleUntil(() -> ShadowToast.showedToast("您已取消本次支付"));
        assertFalse(activity.isFinishing());
        // The finally block restores cancel, the answer the first press relied on, so later tests
        // see the same default even if an assertion fails.
        try {
            Pingpp.setPayResult("fail");
            activity.findViewById(R.id.btn_pay).performClick();
            idleUntil(() -> ShadowToast.showedToast("支付失败"));
            assertFalse(activity.isFinishing());
            Pingpp.setPayResult("success");
            activity.findViewById(R.id.btn_pay).performClick();
            idleUntil(activity::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            Pingpp.setPayResult("cancel");
        }
    }
}
