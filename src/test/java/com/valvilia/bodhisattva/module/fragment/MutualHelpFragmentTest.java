/*
 * Builds MutualHelpActivity and checks that the first three cells of its grid show the expected
 * labels in order. Clicking each cell starts a different activity, and the started intent is read
 * from the activity's shadow.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.MutualHelpActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpListActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpMineActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpPublicityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MutualHelpFragmentTest {

    @Test
    public void theHomeGridOpensJoinPublicityAndMine() {
        MutualHelpActivity activity = Robolectric.buildActivity(MutualHelpActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Waiting for the holder at position 2 guarantees that all three cells, 0 to 2, are bound
        // before the loop indexes them.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        String[] labels = {"加入互助", "互助公示", "我的互助"};
        Class<?>[] pages = {MutualHelpListActivity.class, MutualHelpPublicityListActivity.class, MutualHelpMineActivity.class};
        for (int i = 0; i < labels.length; i++) {
            // The cast relies on each grid cell's itemView being a TextView itself, not a layout
            // that contains one.
            TextView item = (TextView) grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(labels[i], item.getText().toString());
            item.performClick();
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
