/*
 * Checks BenefactorsActivity opened with a BeneficenceBean for project 1007. The title comes from
 * the bean's subject. The list first shows 10 paid supports, newest first, and fetches the
 * remaining 2 of 12 when the user scrolls to the end. text reads the TextView with a given id
 * under a row.
 */
package com.valvilia.bodhisattva.ui.activity;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.BeneficenceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BenefactorsActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsThePaidSupportsOfTheProjectPageByPage() {
        BackendServer.start();
        // Only pid and subject are set: pid picks the project whose supports are listed and
        // subject becomes the title.
        BeneficenceBean beneficence = new BeneficenceBean();
        beneficence.pid = "1007";
        beneficence.subject = "清泉计划：为村庄打井";
        BenefactorsActivity activity = Robolectric.buildActivity(BenefactorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BenefactorsActivity.class).putExtra("DATA", beneficence)).setup().get();
        assertEquals("清泉计划：为村庄打井", text(activity.getWindow().getDecorView(), R.id.tv_title));

        // the 10 newest paid orders of the project (its unpaid one left out), then the last 2 of 12
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row joins name, time and amount, the amount being 10 with one decimal place
        // after the support label.
        assertEquals("善缘 2018-06-03 21:00 支持￥10.0", text(first, R.id.tv_name) + " " + text(first, R.id.tv_time) + " " + text(first, R.id.tv_support_price));
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to position 9, the last row of the first page, binds it and makes the list
        // fetch the next page. That page brings the count from 10 to 12.
        list.scrollToPosition(9);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // Position 11 is bound only once scrolled to, which is why the test waits for its holder
        // before reading it.
        list.scrollToPosition(11);
        idleUntil(() -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals("支持￥20.0", text(list.findViewHolderForAdapterPosition(11).itemView, R.id.tv_support_price));
    }
}
