package com.valvilia.bodhisattva;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Steps the account tests share. */
public final class TestSteps {

    private TestSteps() {
    }

    /**
     * Idles the paused main looper until the condition holds (failing after 20 s), while worker
     * threads (SweetDialog.onShow, Volley) deliver through it; then runs what is due.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Clicks the shown text's nearest clickable view, as a finger on that text does. */
    public static void clickText(View root, String text) {
        View view = shownText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView with this text. */
    public static View shownText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no text shown: " + text);
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day header above a message row, or "" where it is hidden. */
    public static String dayHeader(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        TextView day = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_message_day);
        return day.getVisibility() == View.VISIBLE ? day.getText().toString() : "";
    }

    /** Logs in against the back end's stand-in off the main thread, as LoginActivity does. */
    public static void logIn(String userName, String password) {
        BackendServer.start();
        AtomicBoolean done = new AtomicBoolean();
        new Thread(() -> {
            AppServices.getInstance().getAccountService().login(userName, password);
            done.set(true);
        }).start();
        idleUntil(done::get);
    }
}
