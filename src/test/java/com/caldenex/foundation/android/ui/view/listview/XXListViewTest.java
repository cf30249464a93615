/*
 * Drives an XXListView through paged loading with a background job that serves rows 10 to a page
 * and records every page index it is asked for. list() sets the view as the activity's content and
 * wires a CursorAdapter and that job with load-more on and pull-refresh off. It then starts the
 * first load at once. idle() lets the results reach the main looper. The test clicks the footer
 * for pages 2 and 3, expects a fourth click to be refused, and expects an empty result to show the
 * empty view.
 */
package com.caldenex.foundation.android.ui.view.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class XXListViewTest {

    /** A server list of 25 rows served 10 a page, as the services build their results. */
    private static XBackgroundJobResult page(int pageIndex, int total) {
        XBackgroundJobResult result = new XBackgroundJobResult();
        List<Integer> rows = new ArrayList<>();
        // Rows run from (pageIndex - 1) * 10 up to the smaller of total and pageIndex * 10. With
        // total 25, page 3 gives rows 20 to 24, five rows. With total 0, page 1 gives no rows.
        for (int i = (pageIndex - 1) * 10; i < Math.min(total, pageIndex * 10); i++) rows.add(i);
        result.setSuccess(true);
        result.setPageIndex(pageIndex);
        result.setTotalCount(total);
        result.setResults(rows);
        return result;
    }

    /**
     * Runs a fixed 20 rounds of draining the main looper plus a 10 ms real sleep, about 200 ms in
     * all. The sleep gives the job time to finish on whatever thread runs it. Nothing is polled,
     * so a slower job would outlast it.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static XXListView list(Activity activity, final int total, final List<Integer> asked) {
        XXListView view = new XXListView(activity, null);
        activity.setContentView(view);
        // The footer count checks later read this adapter through the list's
        // HeaderViewListAdapter. Its views are blank TextViews because only the counts are
        // asserted.
        CursorAdapter adapter = new CursorAdapter(activity, null, 0) {
            @Override public View newView(Context context, Cursor cursor, ViewGroup parent) { return new TextView(context); }
            @Override public void bindView(View view, Context context, Cursor cursor) { }
        };
        // runImmediately asks for page 1 at once, so the first recorded index is always 1.
        view.builder().setPullLoadEnable(true).setPullRefreshEnable(false).setAdapter(adapter)
                .setBackgroundJobListener(new XBackgroundJob.Adapter() {
                    @Override public XBackgroundJobResult run(int pageIndex) {
                        asked.add(pageIndex);
                        return page(pageIndex, total);
                    }
                }).build().runImmediately();
        return view;
    }

    @Test
    public void loadMoreAsksForTheNextPageUntilTheLastAndAnEmptyListShowsTheEmptyView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list may be appended to from the job's thread while the test thread reads it, so it
        // is a copy-on-write list.
        List<Integer> asked = new CopyOnWriteArrayList<>();
        XXListView view = list(activity, 25, asked);
        idle();
        ListView listView = view.findViewById(R.id.listView);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) listView.getAdapter();
        // The load-more footer is the last item of the header/footer wrapper the ListView holds.
        View footer = rows.getView(rows.getCount() - 1, null, listView);
        assertEquals(10, rows.getWrappedAdapter().getCount());

        assertTrue(footer.performClick());
        idle();
        assertTrue(footer.performClick());
        idle();
        assertEquals(25, rows.getWrappedAdapter().getCount());
        // performClick returns false once the footer has no click listener. Three pages of 10
        // cover 25 rows, so none is left to load.
        assertFalse(footer.performClick()); // the last page turns load-more off
        assertEquals(List.of(1, 2, 3), asked);
        assertEquals(View.GONE, view.findViewById(R.id.emptyView).getVisibility());

        // This reuses the same asked list, so it gets a fourth entry, but only after the page
        // assertion above. With total 0 the first page is empty.
        XXListView empty = list(activity, 0, asked);
        idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());
    }
}
