package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Test
    public void theMessagesTabListsTheServiceRowThenMyGroupsAndOpensThem() {
        Session.login();
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class,
                new Intent().putExtra("EXTRA_TARGET_TAB", 1)).setup().get();
        Session.idleUntil(() -> home.findViewById(R.id.listView) != null
                && Session.rows((ListView) home.findViewById(R.id.listView)).size() == 3);

        ListView list = home.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (View row : Session.rows(list)) {
            names.add(((TextView) row.findViewById(R.id.nameView)).getText() + "|" + ((TextView) row.findViewById(R.id.lastChatView)).getText());
        }
        assertEquals("[公益助手|欢迎使用公益助手, 山区儿童助学|随喜，已经捐了一份, 孤寡老人冬衣|冬衣什么时候送到？]", names.toString());

        Session.tap(list, 1);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("Extra_CHAT_TARGET"));
        assertEquals("山区儿童助学", chat.getStringExtra("Extra_CHAT_DISPLAY_NAME"));
        Session.tap(list, 0);
        assertEquals(SystemEventNotifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
