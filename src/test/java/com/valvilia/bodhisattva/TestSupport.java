package com.valvilia.bodhisattva;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests that talk to the back end's stand-in.
 */
public final class TestSupport {

    /** Idles the main looper while worker threads (Rx io, Volley) deliver through it, until done (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as a user does: on a worker thread while the main looper idles. */
    public static void login(String username, String password) {
        Thread thread = new Thread(() -> AppServices.getInstance().getAccountService().login(username, password));
        thread.start();
        idleUntil(() -> !thread.isAlive());
    }
}
