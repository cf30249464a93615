// Stand-in for the Yunba push SDK (io.yunba.android, obfuscated names kept), which is not served: only the members this app calls.
package io.yunba.android.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import a.b.a.a.a.d_2;

/**
 * The Yunba push manager (YunBaManager). There is no push server here: starting, stopping and
 * resuming do nothing, subscribing to a topic and binding an alias fail through the callback
 * (on the main thread), and no message is ever received.
 */
public class a_2 {

    /** Action of the broadcast that carries a received message. */
    public static final String d = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    /** Extra of that broadcast: the topic. */
    public static final String h = "topic";
    /** Extra of that broadcast: the message. */
    public static final String i = "message";

    private a_2() {
    }

    public static void start(Context context) {
    }

    public static void stop(Context context) {
    }

    public static void resume(Context context) {
    }

    /** Subscribes to a topic. */
    public static void a(Context context, String topic, a.b.a.a.a.a_2 callback) {
        fail(callback, topic, "订阅失败：推送服务不可用");
    }

    /** Binds an alias to this device. */
    public static void b(Context context, String alias, a.b.a.a.a.a_2 callback) {
        fail(callback, alias, "别名绑定失败：推送服务不可用");
    }

    private static void fail(final a.b.a.a.a.a_2 callback, final String topic, final String message) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new d_2() {
                    @Override
                    public String[] b() {
                        return new String[]{topic};
                    }
                }, new IllegalStateException(message));
            }
        });
    }
}
