/*
 * Static steps shared by the home-screen tests. home launches HomeFragmentActivity and lets its
 * start-up run, productList and rows read the home tab's project list, and openProject taps a row
 * and returns the web view of the page it pushes. Each step works on the Robolectric main looper,
 * which is idled by hand (through TestSteps for the waits) so that posted work and worker
 * deliveries get handled. openProject needs home to have run first, since it looks up the TAB_HOME
 * fragment's view.
 */
package com.valvilia.bodhisattva.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.TestSteps;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Steps the old home's tests share: the home launched, a project opened, a logged-in user, the main looper idled while workers deliver, list rows read. */
public final class HomeTestSupport {

    /**
     * The class holds only static steps.
     */
    private HomeTestSupport() {
    }

    /** Starts the back end and launches the home with the intent, past its 500 ms start-up tasks. */
    public static HomeFragmentActivity home(Intent intent) {
        BackendServer.start();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, intent).setup().get();
        // The 600 ms move the clock past the 500 ms of start-up tasks with 100 ms to spare, so
        // those tasks have run before the caller looks at the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return home;
    }

    /** Idles the main looper (its clock moving on) until done, for at most 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        TestSteps.idleUntil(done);
    }


    /** The home tab's project list. */
    public static ListView productList(HomeFragmentActivity home) {
        // If TAB_HOME were not yet added, findFragmentByTag would return null and this line would
        // throw. Call it only after home() has idled.
        return home.getSupportFragmentManager().findFragmentByTag("TAB_HOME").getView()
                .findViewById(com.caldenex.foundation.android.R.id.listView);
    }

    /** Taps the row of the given project on the home tab, once the list is in; returns the project page's web view. */
    public static WebView openProject(HomeFragmentActivity home, int row) {
        ListView list = productList(home);
        // The list is filled on a worker thread. The tap waits until exactly three rows are bound,
        // and any other count times the wait out.
        idleUntil(() -> rows(list).size() == 3);
        // The position passed to performItemClick counts header views, so row 0 with one header is
        // position 1. The data row index is passed as the id.
        list.performItemClick(rows(list).get(row), row + list.getHeaderViewsCount(), row);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap replaces the content of realtabcontent. Idling commits that transaction before
        // the lookup.
        return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.webView);
    }

    /** Logs in through UserAccountService.login on a worker thread, as LoginActivity does. */
    public static void logIn(String username, String password) {
        TestSteps.logIn(username, password);
    }

    /** The list's rows as its adapter binds them (headers and footers left out). */
    public static List<View> rows(ListView list) {
        // Unwraps the header adapter so that index 0 is the first data row, not a header.
        ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<View> rows = new ArrayList<>();
        // A null adapter gives an empty list. Each getView call gets a null convertView, so it
        // builds fresh views rather than returning the list's on-screen children.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The texts of a view and its children, joined with "|". */
    public static String texts(View view) {
        // Walks the tree depth first, adding each TextView's text followed by '|'. For example, a
        // group holding TextViews "a" and "b" gives "a|b|".
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
