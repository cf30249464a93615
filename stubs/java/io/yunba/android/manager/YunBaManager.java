// Stand-in for the Yunba push SDK (io.yunba.android), which is not served: only the members this app calls.
package io.yunba.android.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttToken;

import java.util.HashSet;
import java.util.Set;

/**
 * The Yunba push manager. There is no push server here: the device's topics and
 * alias are remembered in memory, subscribing and binding succeed through the callback (on the main
 * thread), and {@link #publish} plays the server's part: it delivers a message as the SDK does,
 * with the received-message broadcast to this app's package.
 */
public class YunBaManager {

    /** Action of the broadcast that carries a received message. */
    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    /** Extra of that broadcast: the topic. */
    public static final String MQTT_TOPIC = "topic";
    /** Extra of that broadcast: the message. */
    public static final String MQTT_MSG = "message";

    private static Context context;
    private static boolean started;
    /**
     * The topics and alias live only in this process's static memory, and nothing removes a topic;
     * the Yunba server keeps a device's subscriptions and alias across app restarts, but here they
     * are gone when the process ends.
     */
    private static final Set<String> topics = new HashSet<>();
    private static String alias;

    private YunBaManager() {
    }

    public static void start(Context context) {
        YunBaManager.context = context.getApplicationContext();
        started = true;
    }

    public static void stop(Context context) {
        started = false;
    }

    public static void resume(Context context) {
        started = true;
    }

    /** Subscribes to a topic. */
    public static void subscribe(Context context, String topic, IMqttActionListener callback) {
        topics.add(topic);
        succeed(callback, topic);
    }

    /** Binds an alias to this device. */
    public static void setAlias(Context context, String alias, IMqttActionListener callback) {
        YunBaManager.alias = alias;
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
        context.sendBroadcast(new Intent(MESSAGE_RECEIVED_ACTION).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(MQTT_TOPIC, topic).putExtra(MQTT_MSG, message));
        return true;
    }

    private static void succeed(final IMqttActionListener callback, final String topic) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MqttToken token = new MqttToken("YunBa");
                token.internalTok.setTopics(new String[]{topic});
                // Always reports success and never calls onFailure, even before start or with no
                // network, where the SDK reports failures through onFailure.
                callback.onSuccess(token);
            }
        });
    }
}
