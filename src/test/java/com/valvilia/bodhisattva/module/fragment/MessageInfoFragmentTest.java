/*
 * Opens the message screen for project 1001 as a logged-in user and checks the first page of 10
 * messages and their day labels. It then loads older messages by a pull at the top, and opens a
 * picture row full size.
 */
package com.valvilia.bodhisattva.module.fragment;

import static com.valvilia.bodhisattva.TestSteps.dayHeader;
import static com.valvilia.bodhisattva.TestSteps.idleUntil;
import static com.valvilia.bodhisattva.TestSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.MessageInfo;
import com.valvilia.bodhisattva.ui.activity.MessageInfoActivity;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.ui.adapter.MessageInfoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageInfoFragmentTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    /**
     * A 290-pixel downward drag from near the top edge. Only down and move events are sent, and
     * the checks below show that this is enough to load older messages.
     */
    private static void pullDown(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    @Test
    public void theNewestPageShowsMineOnTheRightOlderPagesComeOnTopAndAPictureOpensFullSize() {
        logIn("zhangsan", "123456");
        MessageInfoActivity activity = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class).putExtra("BENEFICENCE_PID", "1001")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Kept as a reference to the adapter's list, so the checks after the pull read the same
        // list with the older messages inserted at its front.
        List<MessageInfo> messages = ((MessageInfoAdapter) list.getAdapter()).getData();
        // oldest first: 3 (my picture) .. 12 (lisi's text); 11 is my text
        assertEquals("3", messages.get(0).cid);
        assertEquals(MessageInfo.IMG_RIGHT, messages.get(0).getItemType());
        // Indexes run cid minus 3, so index 8 is cid 11, the user's own text, and index 9 is cid
        // 12 from another member.
        assertEquals(MessageInfo.TEXT_RIGHT, messages.get(8).getItemType());
        assertEquals(MessageInfo.TEXT_LEFT, messages.get(9).getItemType());
        assertEquals("留言 12", messages.get(9).content);

        // each day's label heads its first message
        assertEquals("2018-06-01", dayHeader(list, 0));
        // Index 2 shares its day with index 0, so its label is hidden.
        assertEquals("", dayHeader(list, 2));
        assertEquals("2018-06-02", dayHeader(list, 3));
        // The list must be at its top for the pull to load older messages.
        list.scrollToPosition(0);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        pullDown(list);
        // The 10 first-page messages plus the 2 older ones.
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("留言 1", messages.get(0).content);
        assertEquals("留言 2", messages.get(1).content);
        assertEquals("2018-06-01", dayHeader(list, 0));
        // Index 2 now holds cid 3, and that day's label has moved up to cid 1 at index 0.
        assertEquals("", dayHeader(list, 2));

        list.scrollToPosition(2);
        idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // After the pull, index 2 is cid 3, the user's picture message.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_message_content).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://www.app.example:7788/static/avatar/10001.png", picture.getStringExtra("Extra_CHAT_PICTURE_HTTPURL"));
    }
}
