/*
 * Checks the order list reached from the settings tab: each order row shows its title, pay status
 * and amount, and tapping a paid order replaces the content with OrderDetailFragment showing its
 * number, status, pay type and note. Rows are matched by their texts rather than by position.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.rows;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    /**
     * Returns the first row whose texts start with the title and a pipe, so the lookup does not
     * depend on row order; fails the test if no row matches.
     */
    private static View row(List<View> rows, String title) {
        for (View row : rows) {
            if (texts(row).startsWith(title + "|")) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void myOrdersShowEachPayStatusAndATapOpensTheDetail() {
        logIn("zhangsan", "123456");
        HomeFragmentActivity home = home(new Intent());
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_SETTINGS");
        shadowOf(Looper.getMainLooper()).idle();
        // The order entry replaces the tab content with OrderListFragment in realtabcontent.
        home.getSupportFragmentManager().findFragmentByTag("TAB_SETTINGS").getView().findViewById(R.id.orderLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        OrderListFragment orders = (OrderListFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        ListView list = orders.getView().findViewById(com.caldenex.foundation.android.R.id.listView);
        // Orders load asynchronously; the test waits for at least the three rows it checks.
        idleUntil(() -> rows(list).size() >= 3);
        List<View> rows = rows(list);
        assertTrue(texts(row(rows, "古寺修缮|未支付")).contains("|¥50|"));     // payStatus 0
        assertTrue(texts(row(rows, "放生池清淤|交易关闭")).contains("|¥100|")); // payStatus 2
        View paid = row(rows, "山区小学过冬棉衣|支付成功");                      // payStatus 1
        assertTrue(texts(paid).contains("|¥120|"));

        // The position adds the header count so it is a list position, while the id passed is the
        // row's index among the rows.
        list.performItemClick(paid, rows.indexOf(paid) + list.getHeaderViewsCount(), rows.indexOf(paid));
        shadowOf(Looper.getMainLooper()).idle();
        OrderDetailFragment detail = (OrderDetailFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertEquals("KB20160401001|支付成功|微信支付|愿孩子们温暖过冬",
                ((TextView) detail.getView().findViewById(R.id.orderNoLabel)).getText()
                        + "|" + ((TextView) detail.getView().findViewById(R.id.orderStatusLabel)).getText()
                        + "|" + ((TextView) detail.getView().findViewById(R.id.payTypeLabel)).getText()
                        + "|" + ((TextView) detail.getView().findViewById(R.id.extraLabel)).getText());
    }
}
