/*
 * Opens SearchActivity with a TYPE extra and checks the fragments it shows by tag. With type 2,
 * the hot words listed in "SearchFragment" fill the search box when tapped and lead to
 * "SearchResultFragment" with matching projects, and clearing the box hides the results and shows
 * the words again. With type 1, typing lists articles in "SearchInformationFragment", and a row
 * opens the article's detail with its id. The helpers find a fragment's list by tag and read a
 * row's title after forcing a layout.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.InformationDetailActivity;
import com.valvilia.bodhisattva.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    /** Opens the search as the project tab's search entry does, for the given type. */
    private SearchActivity open(int type) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("TYPE", type)).setup().get();
    }

    /**
     * Assumes the tagged fragment exists and has a view. Callers test the tag for null first, and
     * inside idleUntil the && stops the call until the fragment is there.
     */
    private static RecyclerView list(SearchActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Measures unspecified and lays out at 1000x3000, so view holders are created for the rows up
     * to the one asked for before its title is read.
     */
    private static String title(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aHotWordFillsTheBoxAndShowsProjectsAndEmptyTextReturnsHome() {
        SearchActivity activity = open(2);
        RecyclerView words = list(activity, "SearchFragment");
        // Three hot words are expected; position 1 is the one clicked below.
        idleUntil(() -> words.getAdapter().getItemCount() == 3);
        words.measure(0, 0);
        words.layout(0, 0, 1000, 1000);
        words.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tag).performClick();

        EditText box = activity.findViewById(R.id.et_search);
        assertEquals("打井", box.getText().toString());
        // The result fragment is added only after the word fills the box, so its tag is checked
        // before list() is called on it.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SearchResultFragment") != null
                && list(activity, "SearchResultFragment").getAdapter().getItemCount() == 1);
        assertEquals("清泉计划：为村庄打井", title(list(activity, "SearchResultFragment"), 0));

        // Clearing the text and idling must switch back: the result fragment is hidden and the
        // word fragment is shown again. Both fragments stay added.
        box.setText("");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SearchResultFragment").isHidden());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("SearchFragment").isHidden());
    }

    @Test
    public void typingFindsArticlesAndARowOpensIt() {
        SearchActivity activity = open(1);
        ((EditText) activity.findViewById(R.id.et_search)).setText("心经");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("SearchInformationFragment") != null
                && list(activity, "SearchInformationFragment").getAdapter().getItemCount() == 1);
        RecyclerView results = list(activity, "SearchInformationFragment");
        assertEquals("心经浅释", title(results, 0));

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the article's id as a string extra.
        assertEquals("6", detail.getStringExtra("INFOR_ID"));
    }
}
