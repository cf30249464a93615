// Stand-in for Mob SMSSDK (cn.smssdk), which is not served: only the members this app calls.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Verification codes by SMS, kept on this device: "sending" makes a random 4-digit code for the
 * number and holds it in memory (logged, and readable with getSentCode), and a submitted code is
 * checked against it. Outcomes reach the registered handlers on the main thread.
 */
public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private SMSSDK() {
    }

    /**
     * The empty body ignores the key, the secret and readContacts; the real SDK uses the key and
     * secret to register the app with its service.
     */
    public static void initSDK(Context context, String appKey, String appSecret, boolean readContacts) {
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        sendCode(country, phone);
        // Any number, however malformed, gets a code and RESULT_COMPLETE here, while the real
        // service checks the number and can answer RESULT_ERROR.
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    /** The code is read out by a phone call instead of a text. */
    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(country, phone);
        notifyHandlers(EVENT_GET_VOICE_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    /** A right code is used up; a wrong or missing one reports RESULT_ERROR. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String key = key(country, phone);
        String sent = CODES.get(key);
        if (sent != null && sent.equals(code)) {
            CODES.remove(key);
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("验证码错误"));
        }
    }

    /** For tests: the code last sent to this number, or null. */
    public static String getSentCode(String country, String phone) {
        return CODES.get(key(country, phone));
    }

    private static void sendCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        CODES.put(key(country, phone), code);
        Log.i(TAG, "verification code for " + key(country, phone) + ": " + code);
    }

    private static String key(String country, String phone) {
        return country + " " + phone;
    }

    private static void notifyHandlers(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
