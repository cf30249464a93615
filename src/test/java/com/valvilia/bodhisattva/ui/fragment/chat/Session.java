package com.valvilia.bodhisattva.ui.fragment.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilia.bodhisattva.AppServices;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Shared steps of the chat and push tests. */
public final class Session {

    private Session() {
    }

    /** Starts the back end's stand-in and logs zhangsan (mid 10001) in as LoginActivity does, on a worker thread. */
    public static void login() {
        BackendServer.start();
        AtomicBoolean done = new AtomicBoolean();
        new Thread(() -> {
            AppServices.getInstance().getAccountService().login("zhangsan", "123456");
            done.set(true);
        }).start();
        idleUntil(done::get);
    }

    /** Idles the main looper in 50 ms steps while worker threads deliver through it, until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's rows as its adapter makes them, without header and footer. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Taps the row at the position among the rows (header not counted). */
    public static void tap(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Clicks the view showing the text, or the nearest clickable view around it. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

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
        File photo = new File(folder, "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** Puts the stand-in's comments and group members back as the test found them. */
    public static ExternalResource serverData() {
        return new ExternalResource() {
            private final List<Map<String, Object>> comments = new ArrayList<>();
            private final Map<String, List<Object>> members = new HashMap<>();
            private final Map<String, Map<String, Object>> groups = new HashMap<>();

            @Override
            @SuppressWarnings("unchecked")
            protected void before() {
                BackendServer server = BackendServer.start();
                comments.addAll(server.comments());
                groups.putAll(server.groups());
                for (Map<String, Object> group : groups.values()) {
                    members.put((String) group.get("pid"), new ArrayList<>((List<Object>) group.get("members")));
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void after() {
                BackendServer server = BackendServer.start();
                server.comments().clear();
                server.comments().addAll(comments);
                server.groups().clear();
                server.groups().putAll(groups);
                for (Map<String, Object> group : groups.values()) {
                    List<Object> list = (List<Object>) group.get("members");
                    list.clear();
                    list.addAll(members.get(group.get("pid")));
                }
            }
        };
    }
}
