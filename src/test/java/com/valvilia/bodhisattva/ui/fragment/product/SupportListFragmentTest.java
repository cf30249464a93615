/*
 * Checks the supporter list reached from a project page's team button. That list holds the
 * project's paid orders, newest first, each row showing the member's current nickname and the
 * amount. The second test pays for project 2 as member 10003 and then sends the server's
 * charge-succeeded notice. It then expects that order to be the only row, because the project's
 * other, unpaid order is excluded. Nicknames are read from the server at assert time, not
 * hard-coded.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.openProject;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.rows;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupportListFragmentTest {

    /** The supporters of the home tab's project in that row, as its team button lists them. */
    private static ListView supporters(int row) {
        // Opens the home tab, then the project in the given row, then presses the team button on
        // the page now in realtabcontent.
        HomeFragmentActivity home = home(new Intent());
        openProject(home, row);
        home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.teamButton).performClick();
        // Idling lets the fragment swap finish, so the lookup below finds the supporter list, not
        // the project page.
        shadowOf(Looper.getMainLooper()).idle();
        // The list id is taken from com.caldenex.foundation.android.R, not from the app's R.
        return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(com.caldenex.foundation.android.R.id.listView);
    }

    @Test
    public void theTeamButtonListsTheProjectsSupportersNewestFirst() {
        // Row 0 is project 1, which has two paid supporters.
        ListView list = supporters(0);
        idleUntil(() -> rows(list).size() == 2);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        // nicknames as the back end holds them now (other tests may have edited them)
        assertEquals(BackendServer.start().member("10002").get("nickName") + "|支持:¥240|", texts(rows.get(0)));
        assertEquals(BackendServer.start().member("10001").get("nickName") + "|支持:¥120|", texts(rows.get(1)));
    }

    @Test
    public void aCheckoutIsAmongTheSupportersOnceItIsPaidAndUnpaidOnesAreNot() {
        logIn("wangwu", "112233");
        PaymentOrder order = new PaymentOrder();
        order.setPid("2");
        order.setAmount(50);
        PurchaseViewActivity checkout = Robolectric.buildActivity(PurchaseViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseViewActivity.class).putExtra("EXTRA_ORDER", order)).setup().get();
        // Pingpp's answer does not matter here; the test only needs the order to be created on the
        // server.
        checkout.findViewById(R.id.btnPay).performClick();
        idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        PaymentOrder made = (PaymentOrder) shadowOf(checkout).getNextStartedActivity().getSerializableExtra("EXTRA_ORDER");
        BackendServer.start().chargeSucceeded(made.getOrderNo()); // Ping++'s charge.succeeded notice

        ListView list = supporters(1); // the seed's unpaid order of the project stays out
        // Exactly one row: the order just marked paid.
        idleUntil(() -> rows(list).size() == 1);
        assertEquals(BackendServer.start().member("10003").get("nickName") + "|支持:¥50|", texts(rows(list).get(0)));
    }
}
