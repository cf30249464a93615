/*
 * Steps shared by the chat and push tests under Robolectric. login() resets MessageDispatcher's
 * static handler list and signs in. idleUntil and idle run the main looper. rows, tap, clickText
 * and near reach list rows and views by position or visible text. photo writes a JPEG, and
 * commented adds a comment to the BackendServer. serverData returns a JUnit rule that snapshots
 * the server's comments, groups and member lists before a test and writes them back afterwards,
 * refilling the very member lists the group maps hold.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.service.message.handler.ChatMessageHandler;
import com.valvilia.bodhisattva.service.message.handler.MessageDispatcher;
import com.valvilia.bodhisattva.service.message.handler.MessageHandler;
import com.valvilia.bodhisattva.service.message.handler.SystemNotificationHandler;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Shared steps of the chat and push tests. */
public final class Session {

    /**
     * Only static helpers; no instances.
     */
    private Session() {
    }

    /**
     * Starts the back end's stand-in and logs zhangsan (mid 10001) in as LoginActivity does, on a
     * worker thread. Robolectric gives each test a new application in the same class loader, so
     * the dispatcher's static handlers are made anew for it, as a new process would.
     */
    @SuppressWarnings("unchecked")
    public static void login() throws Exception {
        // Reads the static handler list by reflection and refills it in place, system
        // notifications first and chat messages second. Without this, handlers left from an
        // earlier test's application would receive pushes.
        Field field = MessageDispatcher.class.getDeclaredField("handlers");
        field.setAccessible(true);
        List<MessageHandler> handlers = (List<MessageHandler>) field.get(null);
        handlers.clear();
        handlers.add(new SystemNotificationHandler());
        handlers.add(new ChatMessageHandler());
        com.valvilia.bodhisattva.TestSteps.logIn("zhangsan", "123456");
    }

    /** Idles the main looper in 50 ms steps while worker threads deliver through it, until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        com.valvilia.bodhisattva.TestSteps.idleUntil(condition);
    }


    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's rows as its adapter makes them, without header and footer. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Skips header and footer positions. For example, 1 header, 1 footer and a count of 5 give
        // positions 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a new view, so the rows reflect the data
            // as it is now.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Taps the row at the position among the rows (header not counted). */
    public static void tap(ListView list, int row) {
        // Converts a row index to a list position. With one header, row 0 is position 1.
        int position = row + list.getHeaderViewsCount();
        // Passes the adapter's id for that position, as a real tap would, so the listener sees the
        // same id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Clicks the view showing the text, or the nearest clickable view around it. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        // Climbs from the matched text view through its parents to the first clickable one, since
        // labels inside a row are often not clickable themselves.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view of that id in the smallest group around the view showing the text (the switch of a settings row). */
    public static View near(View root, String text, int id) {
        View view = find(root, text);
        // Climbs until some ancestor contains the id; that ancestor's first match is returned.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /**
     * Depth first, in child order; the first TextView whose text equals the given text exactly is
     * returned, otherwise null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small JPEG in the folder, as a camera or the gallery leaves one. */
    public static File photo(File folder) throws IOException {
        // The nanoTime suffix gives each call its own file, so two photos in one test do not
        // overwrite each other.
        File photo = new File(folder, "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64x48 blank bitmap compressed as JPEG at quality 90, which is enough for decoding
            // and upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** A comment another device has just posted to the group, as the stand-in keeps it. */
    public static void commented(String pid, String mid, String content) {
        Map<String, Object> comment = new HashMap<>();
        // The cid is 90 plus the current comment count; for example, with 5 comments the new one
        // gets "95".
        comment.put("cid", String.valueOf(90 + BackendServer.start().comments().size()));
        comment.put("pid", pid);
        comment.put("mid", mid);
        comment.put("type", "TEXT");
        comment.put("content", content);
        // The current time makes this the group's newest comment, which the list ordering and
        // paging tests rely on.
        comment.put("createTime", System.currentTimeMillis());
        BackendServer.start().comments().add(comment);
    }

    /** Puts the stand-in's comments and group members back as the test found them. */
    public static ExternalResource serverData() {
        return new ExternalResource() {
            // The snapshot lives in the rule instance, so each test's before() and after() pair
            // shares its own copy.
            private final List<Map<String, Object>> comments = new ArrayList<>();
            private final Map<String, List<Object>> members = new HashMap<>();
            private final Map<String, Map<String, Object>> groups = new HashMap<>();

            @Override
            @SuppressWarnings("unchecked")
            protected void before() {
                BackendServer server = BackendServer.start();
                // Copies the list and the map, not the comment and group maps inside them.
                comments.addAll(server.comments());
                groups.putAll(server.groups());
                for (Map<String, Object> group : groups.values()) {
                    // Member lists are copied one by one because tests change them in place; only
                    // a copy keeps the old entries.
                    members.put((String) group.get("pid"), new ArrayList<>((List<Object>) group.get("members")));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void after() {
                BackendServer server = BackendServer.start();
                // Clears and refills the server's own collections, because other code holds
                // references to them.
                server.comments().clear();
                server.comments().addAll(comments);
                server.groups().clear();
                server.groups().putAll(groups);
                for (Map<String, Object> group : groups.values()) {
                    // Refills the member list held by the group map itself, so anything that kept
                    // that list sees the restored members.
                    List<Object> list = (List<Object>) group.get("members");
                    list.clear();
                    list.addAll(members.get(group.get("pid")));
                }
            }
        };
    }
}
