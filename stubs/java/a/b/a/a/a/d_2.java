// Stand-in for the Yunba push SDK (io.yunba.android, obfuscated names kept), which is not served: only the members this app calls.
package a.b.a.a.a;

/**
 * The token of a push request (the MQTT client's IMqttToken as the Yunba SDK ships it).
 */
public interface d_2 {

    /** The topics the request was about. */
    String[] b();
}
