/*
 * Opens "my groups" from the settings tab with a Session login and checks that the two groups are
 * listed in order and that tapping one opens its chat.
 */
package com.valvilia.bodhisattva.ui.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupListFragmentTest {

    @Test
    public void myGroupsListsTheGroupsIBelongToAndOpensTheirChat() throws Exception {
        Session.login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class,
                new Intent().putExtra("EXTRA_TARGET_TAB", 2)).setup().get();
        // The tab's content appears after an asynchronous load, so the test waits for groupLayout
        // before clicking it.
        Session.idleUntil(() -> home.findViewById(R.id.groupLayout) != null);
        home.findViewById(R.id.groupLayout).performClick();
        // Waits both for the list to exist and for both groups to be loaded into it.
        Session.idleUntil(() -> home.findViewById(R.id.listView) != null
                && Session.rows((ListView) home.findViewById(R.id.listView)).size() == 2);

        ListView list = home.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (View row : Session.rows(list)) {
            names.add(((TextView) row.findViewById(R.id.nameView)).getText().toString());
        }
        assertEquals("[山区儿童助学, 孤寡老人冬衣]", names.toString());
        // Row 1 is the second group, so its chat target must be "2002".
        Session.tap(list, 1);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2002", chat.getStringExtra("Extra_CHAT_TARGET"));
    }
}
