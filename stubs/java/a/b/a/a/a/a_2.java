// Stand-in for the Yunba push SDK (io.yunba.android, obfuscated names kept), which is not served: only the members this app calls.
package a.b.a.a.a;

/**
 * The outcome of a push request (the MQTT client's IMqttActionListener as the Yunba SDK ships
 * it): onSuccess, or a() = failure.
 */
public interface a_2 {

    void onSuccess(d_2 token);

    void a(d_2 token, Throwable exception);
}
