/*
 * Tests the private message screens against BackendServer, with the user "zhangsan" logged in.
 * They cover the talk list in MyMessageActivity and the chat in PrivateMessageActivity, which
 * opens from its MID extra. They also cover sending a reply, loading older messages by pulling
 * down, day headers, and refusing an empty message. Both tests change the server's privateMessages
 * list in place and undo the change in finally, which works because new rows go in at index 0.
 */
package com.valvilia.bodhisattva.view.fragment;

import static com.valvilia.bodhisattva.TestSteps.dayHeader;
import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.PrivateMessageBean;
import com.valvilia.bodhisattva.ui.activity.MyMessageActivity;
import com.valvilia.bodhisattva.ui.activity.PrivateMessageActivity;
import com.valvilia.bodhisattva.ui.adapter.PrivateMessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageFragmentTest {

    @Test
    public void myMessagesListTheTalksAndATalkShowsMineOnTheRightAndTakesAReply() {
        BackendServer.start();
        logIn("zhangsan", "123456");
        // The list is changed directly: the tests see the rows the app stores and remove them
        // afterwards.
        List<Map<String, Object>> stored = BackendServer.start().list("privateMessages");
        // Records the row count so that finally can drop exactly the rows this test added.
        int storedCount = stored.size();
        try {
            MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)).setup().get();
            RecyclerView talks = messages.findViewById(R.id.recyclerView);
            // Waits for the single talk and for its view holder to be laid out before reading it.
            idleUntil(() -> talks.getAdapter().getItemCount() == 1 && talks.findViewHolderForAdapterPosition(0) != null);
            RecyclerView.ViewHolder talk = talks.findViewHolderForAdapterPosition(0);
            // The talk's title is the partner member's nickName as held by the back end.
            assertEquals(BackendServer.start().member("10002").get("nickName"), ((TextView) talk.itemView.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("愿一起为山区孩子出一份力", ((TextView) talk.itemView.findViewById(R.id.tv_message)).getText().toString());
            talk.itemView.performClick();
            Intent next = shadowOf(messages).getNextStartedActivity();
            // Clicking a talk starts the chat with the partner's id in the MID extra.
            assertEquals("10002", next.getStringExtra("MID"));

            PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class, next).setup().get();
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            // All three stored messages with this partner are expected in the chat.
            idleUntil(() -> list.getAdapter().getItemCount() == 3);
            List<PrivateMessageBean> shown = ((PrivateMessageAdapter) list.getAdapter()).getData();
            assertEquals("您好，看到您的文章很受启发", shown.get(0).content);
            // The partner's messages use the left layout and the user's own messages the right
            // one.
            assertEquals(PrivateMessageBean.TEXT_LEFT, shown.get(0).getItemType());
            assertEquals(PrivateMessageBean.TEXT_RIGHT, shown.get(1).getItemType());

            ((EditText) chat.findViewById(R.id.et_content)).setText("一起随喜");
            chat.findViewById(R.id.tv_send).performClick();
            idleUntil(() -> list.getAdapter().getItemCount() == 4);
            // shown was taken before the send, so this read depends on the adapter appending the
            // new message to that same list.
            assertEquals("一起随喜", shown.get(3).content);
            assertEquals(PrivateMessageBean.TEXT_RIGHT, shown.get(3).getItemType());
            // After a successful send the input field is emptied.
            assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
            // The reply is stored at the front of the list, sent from 10001 to 10002.
            assertEquals("10001", stored.get(0).get("from_id"));
            assertEquals("10002", stored.get(0).get("to_id"));
        } finally {
            // Removes rows from the front until the count from before the test is restored.
            while (stored.size() > storedCount) {
                stored.remove(0);
            }
        }
    }

    /**
     * Presses near the top of the list at y=10 and drags 290 px down within 50 ms; the test uses
     * this drag to load older messages, and it sends no ACTION_UP.
     */
    private static void pullDown(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    @Test
    public void olderMessagesComeOnTopWhenPulledAndAnEmptyOneIsRefused() {
        BackendServer.start();
        logIn("zhangsan", "123456");
        List<Map<String, Object>> stored = BackendServer.start().list("privateMessages");
        // Puts 12 copies of the newest message in front, timed 10:11 to 10:22 on one day, so the
        // row with i = 12 ends up at index 0 and the store holds 15 rows.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> message = new HashMap<>(stored.get(0));
            message.put("content", "新消息 " + i);
            message.put("create_time", "2018-06-06 10:" + (10 + i));
            stored.add(0, message);
        }
        try {
            PrivateMessageActivity chat = Robolectric.buildActivity(PrivateMessageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PrivateMessageActivity.class).putExtra("MID", "10002")).setup().get();
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            // Only one page of 10 messages loads at first.
            idleUntil(() -> list.getAdapter().getItemCount() == 10);
            List<PrivateMessageBean> shown = ((PrivateMessageAdapter) list.getAdapter()).getData();
            // The newest 10 are shown oldest first, from "新消息 3" to "新消息 12", the reverse of the
            // store order.
            assertEquals("新消息 3", shown.get(0).content);
            assertEquals("新消息 12", shown.get(9).content);

            list.scrollToPosition(0);
            idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
            assertEquals("2018-06-06", dayHeader(list, 0));
            // The second row is from the same day, so it has no header.
            assertEquals("", dayHeader(list, 1));
            pullDown(list);
            // The pull loads the remaining 5 older messages at the top, giving 15 in all.
            idleUntil(() -> list.getAdapter().getItemCount() == 15);
            assertEquals("您好，看到您的文章很受启发", shown.get(0).content);
            // each day's header heads its first message
            String[] days = {"2018-06-04", "", "2018-06-05", "2018-06-06", "", ""};
            for (int i = 0; i < days.length; i++) {
                assertEquals(days[i], dayHeader(list, i));
            }

            chat.findViewById(R.id.tv_send).performClick();
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
            // The empty message is refused with a toast and nothing is added to the list.
            assertEquals(15, list.getAdapter().getItemCount());
        } finally {
            // The 12 rows added by this test are still at indexes 0 to 11.
            stored.subList(0, 12).clear();
        }
    }
}
