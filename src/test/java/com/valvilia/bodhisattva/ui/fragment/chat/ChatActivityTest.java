/*
 * Drives ChatActivity under Robolectric against the in-process BackendServer. The tests cover the
 * project chat's history, sending text, emoji and stickers, copy and delete by long press,
 * resending a rejected message, pictures from the gallery and the camera, paging older messages by
 * pulling down, and a push reaching an open chat. Each test logs in through Session and then opens
 * the chat with open(), which waits until the list holds the expected number of messages. posted()
 * reads back what the server stored, so a send counts only once the server has it. The serverData
 * rule puts the server's comments and groups back after every test, so counts such as three stored
 * comments do not depend on test order.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldenex.foundation.android.ui.view.listview.XRListView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.ui.view.ChatItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.yunba.android.manager.YunBaManager;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Snapshots the server's comments, groups and members before each test and restores them after
     * it, because several tests add, delete or remove data on the shared server.
     */
    @Rule
    public ExternalResource serverData = Session.serverData();

    /**
     * Both fields are set by open() and are null until a test calls it.
     */
    private ChatActivity chat;
    private XRListView list;

    /** Opens the project's chat as the chat list does, once its history has loaded. */
    private void open(String pid, int messages) throws Exception {
        Session.login();
        // The two extras name the group to chat in and the title it shows. setup() runs the
        // activity through create, start and resume, so the history request is already on its way
        // when this returns.
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("Extra_CHAT_TARGET", pid).putExtra("Extra_CHAT_DISPLAY_NAME", "山区儿童助学")).setup().get();
        list = chat.findViewById(R.id.listView);
        // History arrives from a worker thread, so a single idle is not enough; this polls until
        // the list holds exactly the expected count.
        Session.idleUntil(() -> list.getDataSource().size() == messages);
    }

    /**
     * Index 0 is the oldest message, and new sends are appended at the end, so after two history
     * messages the first send is message(2).
     */
    private ChatMessage message(int index) {
        return (ChatMessage) list.getDataSource().get(index);
    }

    /**
     * Builds a fresh row for the index through the adapter, so the check sees what the adapter
     * would draw now, not a recycled view.
     */
    private ChatItemView bubble(int index) {
        return (ChatItemView) Session.rows(list).get(index);
    }

    /**
     * Collects, in server storage order, every comment of the group as "TYPE:content". For
     * example, a text send of "[微笑]加油" reads back as "TEXT:[微笑]加油".
     */
    private List<String> posted(String pid) {
        List<String> posted = new ArrayList<>();
        for (Map<String, Object> comment : BackendServer.start().comments()) {
            if (comment.get("pid").equals(pid)) {
                posted.add(comment.get("type") + ":" + comment.get("content"));
            }
        }
        return posted;
    }

    private void type(String text) {
        ((EditText) chat.findViewById(R.id.editContent)).setText(text);
        // Clicks send without waiting; callers poll the server or the list for the outcome.
        chat.findViewById(R.id.buttonSendView).performClick();
    }

    @Test
    public void theProjectChatShowsItsHistoryAndSendsTextEmojiAndStickers() throws Exception {
        // The history has one line from another member (left bubble, RECEIVED) and one from the
        // logged-in user (right bubble, SEND_SUCCESS).
        open("2001", 2);
        assertEquals("欢迎大家加入助学群", message(0).getContent());
        assertEquals(ChatMessage.SendStatus.RECEIVED, message(0).getStatus());
        assertEquals(View.VISIBLE, bubble(0).findViewById(R.id.layout_left).getVisibility());
        assertEquals("随喜，已经捐了一份", message(1).getContent());
        assertEquals(ChatMessage.SendStatus.SEND_SUCCESS, message(1).getStatus());
        assertEquals(View.VISIBLE, bubble(1).findViewById(R.id.layout_right).getVisibility());

        // Opens the emoji panel. The first child of the panel's first page is the first emoji,
        // which inserts its token into the edit box.
        chat.findViewById(R.id.buttonSmileView).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.scrollView)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(0).performClick();
        EditText edit = chat.findViewById(R.id.editContent);
        edit.append("加油");
        // The emoji token stays ahead of the text appended after it, so both are sent as one text
        // message.
        assertEquals("[微笑]加油", edit.getText().toString());
        chat.findViewById(R.id.buttonSendView).performClick();
        // The server already holds the two history comments, so a count of 3 means the emoji text
        // has arrived.
        Session.idleUntil(() -> posted("2001").size() == 3);
        // Switches the panel to the other set. The scroll view's content is rebuilt, so the panel
        // is looked up again before its first item is tapped.
        chat.findViewById(R.id.action_layout2).performClick();
        panel = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.scrollView)).getChildAt(0);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(0).performClick();

        // A tapped sticker is sent at once, without the send button, and is stored as a TEXT
        // comment holding its token.
        Session.idleUntil(() -> posted("2001").size() == 4);
        assertEquals("[TEXT:欢迎大家加入助学群, TEXT:随喜，已经捐了一份, TEXT:[微笑]加油, TEXT:[扮靓]]", posted("2001").toString());
        assertEquals(4, list.getDataSource().size());
        assertEquals("[扮靓]", message(3).getContent());
    }

    @Test
    public void copyIsOfferedForEveryMessageAndDeleteOnlyForMyOwn() throws Exception {
        open("2001", 2);
        // Long-pressing another member's message offers one item, copy; clicking it puts the
        // message text on the clipboard.
        bubble(0).getLayoutContentView().performLongClick();
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("欢迎大家加入助学群", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Your own message offers two items. Item 1 deletes it after the confirm dialog, which
        // removes it both from the list and from the server.
        bubble(1).getLayoutContentView().performLongClick();
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Session.idleUntil(() -> list.getDataSource().size() == 1);
        assertEquals("[TEXT:欢迎大家加入助学群]", posted("2001").toString());
    }

    @Test
    public void anEmptyMessageIsNotSentAndARejectedOneCanBeResent() throws Exception {
        open("2001", 2);
        // Whitespace only counts as empty: nothing is sent and a toast asks for content.
        type("   ");
        Session.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());

        // Taking the group off the server makes the next send fail. The removed map is kept so the
        // same group can be put back later.
        Map<String, Object> group = BackendServer.start().groups().remove("2001");
        type("还在吗");
        // The new message is appended as index 2 and polled until it is marked failed; its bubble
        // then shows the warning icon.
        Session.idleUntil(() -> message(2).isSendFailed());
        ImageView warning = bubble(2).findViewById(R.id.sendingView);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Still 2 stored comments, so the rejected text never reached the server.
        assertEquals(2, posted("2001").size());

        // Once the group is back, tapping the warning and choosing item 0 resends the same text.
        // The server then holds 3 comments while the list stays at 3.
        BackendServer.start().groups().put("2001", group);
        warning.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Session.idleUntil(() -> posted("2001").size() == 3);
        assertEquals("TEXT:还在吗", posted("2001").get(2));
        assertEquals(3, list.getDataSource().size()); // the resent message replaces the failed one
    }

    @Test
    public void aPickedOrTakenPictureIsUploadedAndSentAndOpensFullSize() throws Exception {
        // Set before open() so the chat sees external storage as mounted from its start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open("2001", 2);
        chat.findViewById(R.id.layout_more_picture).performClick();
        // The gallery request is captured and answered by hand. The picked paths come back as a
        // string list under EXTRA_PICTURE_CALLBACK_URIS.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(Session.photo(chat.getCacheDir()).getPath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_PICTURE_CALLBACK_URIS", picked));
        Session.idleUntil(() -> posted("2001").size() == 3);

        chat.findViewById(R.id.layout_more_camera).performClick();
        Intent take = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The camera intent carries the output Uri. The test writes a JPEG there as a camera
        // would, then reports RESULT_OK with an empty intent, because the file is already at the
        // agreed path.
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Session.photo(chat.getCacheDir()).toPath(), Paths.get(output.getPath()));
        shadowOf(chat).receiveResult(take, Activity.RESULT_OK, new Intent());
        Session.idleUntil(() -> posted("2001").size() == 4);

        assertEquals(4, list.getDataSource().size());
        assertEquals("IMAGE:" + message(2).getContent(), posted("2001").get(2));
        assertEquals("IMAGE:" + message(3).getContent(), posted("2001").get(3));
        // An image message's content holds fields split by "|". Field 1 is the picture's address;
        // with the server's prefix removed, it is the key under which BackendServer keeps the
        // upload.
        String[] parts = message(3).getContent().split("\\|");
        assertNotNull(BackendServer.start().pictures().get(parts[1].substring("http://api.charity.example:7788/".length())));
        // Clears earlier starts, so the next started activity is the one the picture tap opens.
        shadowOf(chat).clearNextStartedActivities();
        bubble(3).findViewById(R.id.layout_right).findViewById(R.id.contentImageView).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(parts[1], full.getStringExtra("Extra_CHAT_PICTURE_HTTPURL"));
        PictureViewActivity picture = Robolectric.buildActivity(PictureViewActivity.class, full).setup().get();
        // The viewer hides its progress bar once the download is done; only then is the image
        // drawable checked.
        Session.idleUntil(() -> picture.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNotNull(((ImageView) picture.findViewById(R.id.picView)).getDrawable());
    }

    @Test
    public void aSecondPullWhileOlderMessagesLoadSkipsNoPage() throws Exception {
        // 18 extra comments plus the 2 history lines make 20 in all. The chat first shows 15,
        // leaving 5 older ones to page in.
        for (int i = 0; i < 18; i++) {
            Session.commented("2001", "10002", "第" + i + "条");
        }
        open("2001", 15);
        // The list must sit at its top for a downward drag to ask for older messages.
        list.setSelection(0);
        Session.idle();
        for (int pull = 0; pull < 2; pull++) { // the second drag comes before the first page is in
            // Each drag is a down, a move 200 px lower, and an up, all sharing one down time.
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 250, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 250, 0));
        }
        // Exactly 20 means the second pull neither repeated the page the first one was loading nor
        // left one out.
        Session.idleUntil(() -> list.getDataSource().size() == 20);
    }

    @Test
    public void anOpenChatIsRefreshedByItsPushInsteadOfNotified() throws Exception {
        open("2001", 2);
        long t = SystemClock.uptimeMillis(); // a finger drags the short chat down; it stops at its top
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 250, 0));
        Session.idle();
        // The comment is stored before the push, so the refresh the push triggers finds it on the
        // server.
        Session.commented("2001", "10002", "物资已经寄出");
        assertTrue(YunBaManager.publish("kobo10001", "{\"KEY_SENDER_NO\":\"2001\",\"KEY_SENDER_NAME\":\"山区儿童助学\",\"KEY_MESSAGE_CONTENT\":\"物资已经寄出\"}"));
        Session.idleUntil(() -> list.getDataSource().size() == 3);
        // Runs 3 more seconds of main-looper time, so a late second refresh or a notification
        // would have shown before the count and the notification list are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("物资已经寄出", message(2).getContent());
        assertEquals(3, list.getDataSource().size());
        assertEquals(0, shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The push still vibrates the device; the shadow records a pattern of 4 entries.
        assertEquals(4, shadowOf((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
    }
}
