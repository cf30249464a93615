/*
 * Launches MainActivity as the launcher does and checks the project feed on its first tab. The
 * feed has a header at position 0, a two-page banner, a bulletin and project rows, each of which
 * opens its detail with the project's id and name. Binding the last row appends the next page.
 * With no active network, only the header remains and a failure toast appears. BackendServer is
 * started before each test.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;
import com.valvilia.bodhisattva.ui.activity.MainActivity;
import com.valvilia.bodhisattva.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    /**
     * Waits until the feed's RecyclerView is in the activity, because the fragment view that holds
     * it may only appear after setup's pending work runs.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idleUntil(() -> activity.findViewById(R.id.recyclerView) != null);
        return activity;
    }

    @Test
    public void theFeedShowsBannerBulletinAndProjectsAndOpensThem() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // More than 1 item means at least one project row has arrived, since position 0 is always
        // the header.
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        ViewPager banner = activity.findViewById(R.id.vp_banner);
        idleUntil(() -> banner.getAdapter().getCount() == 2);
        TextView bulletin = activity.findViewById(R.id.tv_bulletin);
        idleUntil(() -> bulletin.getText().length() > 0);
        assertTrue(bulletin.getText().toString().startsWith("善友筹上线公告"));

        // Position 1 is the first project because the header takes position 0.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertEquals("为山区孩子筹建图书室", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText());
        first.itemView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BenefactionProjectActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", page.getStringExtra("BENEFICENCE_PID"));
        assertEquals("为山区孩子筹建图书室", page.getStringExtra("BENEFICENCE_NAME"));

        activity.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The feed's search entry passes TYPE 2; SearchFragmentTest opens the search the same way
        // with type 2.
        assertEquals(2, search.getIntExtra("TYPE", 0));
    }

    @Test
    public void scrollingToTheLastRowAppendsTheNextPage() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the header, then the 10 rows of page 1; binding the last row asks for page 2, the last 2 of 12
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling to position 10 binds the last row of page 1, which asks for page 2. Its 2 rows
        // make the count 11 + 2 = 13.
        list.scrollToPosition(10);
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        // Position 12 is the last row of page 2, that is, the 12th project.
        list.scrollToPosition(12);
        idleUntil(() -> list.findViewHolderForAdapterPosition(12) != null);
        assertEquals("寒门学子助学金", ((TextView) list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void withoutANetworkTheFeedStaysEmptyAndTheFailureIsShown() {
        // The connectivity manager is set to report no active network before launch, so the feed's
        // first request already sees no connection.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        idleUntil(() -> ShadowToast.showedToast("网络连接失败，请稍后重试"));
        // A count of 1 is the header alone; no project rows were added.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
