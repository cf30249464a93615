// Stand-in for the Yunba push SDK (io.yunba.android, obfuscated names kept), which is not served: only the members this app calls.
package io.yunba.android.b;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import a.b.a.a.a.d_2;

import java.util.HashSet;
import java.util.Set;

/**
 * The Yunba push manager (YunBaManager). There is no push server here: the device's topics and
 * alias are remembered in memory, subscribing and binding succeed through the callback (on the main
 * thread), and {@link #publish} plays the server's part: it delivers a message as the SDK does,
 * with the received-message broadcast to this app's package.
 */
public class a_2 {

    /** Action of the broadcast that carries a received message. */
    public static final String d = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    /** Extra of that broadcast: the topic. */
    public static final String h = "topic";
    /** Extra of that broadcast: the message. */
    public static final String i = "message";

    private static Context context;
    private static boolean started;
    private static final Set<String> topics = new HashSet<>();
    private static String alias;

    private a_2() {
    }

    public static void start(Context context) {
        a_2.context = context.getApplicationContext();
        started = true;
    }

    public static void stop(Context context) {
        started = false;
    }

    public static void resume(Context context) {
        started = true;
    }

    /** Subscribes to a topic. */
    public static void a(Context context, String topic, a.b.a.a.a.a_2 callback) {
        topics.add(topic);
        succeed(callback, topic);
    }

    /** Binds an alias to this device. */
    public static void b(Context context, String alias, a.b.a.a.a.a_2 callback) {
        a_2.alias = alias;
        succeed(callback, alias);
    }

    /**
     * Sends a message to a topic or an alias, as the push server would: while the service runs
     * and the device has subscribed to the topic or bound the alias, the app gets the
     * received-message broadcast (the alias's messages carry the alias as their topic). Returns
     * whether it was delivered.
     */
    public static boolean publish(String topic, String message) {
        if (!started || !(topics.contains(topic) || topic.equals(alias))) {
            return false;
        }
        context.sendBroadcast(new Intent(d).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(h, topic).putExtra(i, message));
        return true;
    }

    private static void succeed(final a.b.a.a.a.a_2 callback, final String topic) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new d_2() {
                    @Override
                    public String[] b() {
                        return new String[]{topic};
                    }
                });
            }
        });
    }
}
