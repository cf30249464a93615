/*
 * Drives the browsing-history screen under Robolectric against the BackendServer as zhangsan. It
 * waits until both tab lists hold their rows, then checks the project order and the article ids.
 * Clicking a project row must start the project screen for that project. Opening the share panel
 * from the first article must make the activity refuse touches, and a back key must close the
 * panel without finishing the activity, after which touches are handled again.
 */
package com.valvilia.bodhisattva.view.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;
import com.valvilia.bodhisattva.ui.activity.MyHistoryActivity;
import com.valvilia.bodhisattva.ui.adapter.InformationLightAdapter;
import com.valvilia.bodhisattva.ui.adapter.ProjectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyHistoryFragmentTest {

    /**
     * Each tab's list sits under R.id.recyclerView in the fragment's view, and getView() is null
     * until that view exists, so this only works after setup().
     */
    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void theTabsListTheBrowsedProjectsAndArticlesAndTheSharePanelHoldsTheTouchesUntilBack() {
        BackendServer.start();
        logIn("zhangsan", "123456");
        MyHistoryActivity activity = Robolectric.buildActivity(MyHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHistoryActivity.class)).setup().get();
        // The order of getFragments() matters: index 0 is taken as the project tab and index 1 as
        // the article tab.
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        RecyclerView projects = list(tabs.get(0));
        RecyclerView articles = list(tabs.get(1));
        // the articles read as the back end holds them now (other tests may have read some)
        List<Object> history = BackendServer.start().list("histories").stream()
                .filter(record -> record.get("mid").equals("10001") && record.get("type").equals(2)).map(record -> record.get("id")).collect(Collectors.toList());
        // Waiting for a bound first row in each list is needed as well as the counts, because
        // findViewHolderForAdapterPosition(0) stays null until layout and the clicks below use
        // that holder.
        idleUntil(() -> projects.getAdapter().getItemCount() == 2 && articles.getAdapter().getItemCount() == history.size()
                && projects.findViewHolderForAdapterPosition(0) != null && articles.findViewHolderForAdapterPosition(0) != null);
        // Row 1 must be project 1001, and row 0, clicked below, must open 1002, so the list shows
        // 1002 before 1001.
        assertEquals("1001", ((ProjectAdapter) projects.getAdapter()).getData().get(1).pid);
        // The whole id list is compared, so the adapter must keep the same order as the filtered
        // history records.
        assertEquals(history, ((InformationLightAdapter) articles.getAdapter()).getData().stream().map(read -> read.id).collect(Collectors.toList()));

        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent project = shadowOf(activity).getNextStartedActivity();
        assertEquals(BenefactionProjectActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("1002", project.getStringExtra("BENEFICENCE_PID"));

        articles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_transmit).performClick();
        MyHistoryFragment articleTab = (MyHistoryFragment) tabs.get(1);
        assertTrue(articleTab.isPanelShown());
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        // While the panel is shown, dispatchTouchEvent must return false for this touch; after the
        // back key the same event must return true.
        assertFalse(activity.dispatchTouchEvent(touch));

        // onKeyDown is called directly, and the back key must close the open panel rather than
        // finish the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(articleTab.isPanelShown());
        assertFalse(activity.isFinishing());
        assertTrue(activity.dispatchTouchEvent(touch));
    }
}
