/*
 * Checks the messages tab of HomeFragmentActivity: a service row first, then the user's groups,
 * which activity each row opens, and that the groups are reordered by their latest comment when
 * the tab is shown again.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Rule
    public ExternalResource serverData = Session.serverData();

    /** The name and last message of the messages tab's row, "" while the tab is not shown. */
    private static String text(HomeFragmentActivity home, int row) {
        ListView list = home.findViewById(R.id.listView);
        // Returns "" while the list is missing, hidden or too short, so idleUntil can keep polling
        // until the row exists.
        if (list == null || !list.isShown() || Session.rows(list).size() <= row) {
            return "";
        }
        View view = Session.rows(list).get(row);
        return ((TextView) view.findViewById(R.id.nameView)).getText() + "|" + ((TextView) view.findViewById(R.id.lastChatView)).getText();
    }

    @Test
    public void theMessagesTabListsTheServiceRowThenMyGroupsAndOpensThem() throws Exception {
        Session.login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class,
                new Intent().putExtra("EXTRA_TARGET_TAB", 1)).setup().get();
        // Row 2 is the last expected row, so once it has text the service row and both groups are
        // all in.
        Session.idleUntil(() -> !text(home, 2).isEmpty());

        ListView list = home.findViewById(R.id.listView);
        assertEquals("公益助手|欢迎使用公益助手", text(home, 0));
        assertEquals("山区儿童助学|随喜，已经捐了一份", text(home, 1));
        assertEquals("孤寡老人冬衣|冬衣什么时候送到？", text(home, 2));

        // A group row opens ChatActivity with the group's id and name as extras; row 0 opens
        // SystemEventNotifyActivity.
        Session.tap(list, 1);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("Extra_CHAT_TARGET"));
        assertEquals("山区儿童助学", chat.getStringExtra("Extra_CHAT_DISPLAY_NAME"));
        Session.tap(list, 0);
        assertEquals(SystemEventNotifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // shown again, the tab reloads: a group with a newer comment comes first
        Session.commented("2002", "10001", "已经送到了");
        // Moving to another tab and back makes the messages tab reload. Group 2002 now has the
        // newest comment and moves up to row 1.
        home.setCurrentTab(2);
        Session.idle();
        home.setCurrentTab(1);
        Session.idleUntil(() -> "孤寡老人冬衣|已经送到了".equals(text(home, 1)));
    }
}
