// Stand-in for the Ping++ SDK (com.pingplusplus.android), which is not served: only the members this app calls.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Ping++ payment. No payment channel exists here, so a payment is never made: createPayment
 * returns to the calling activity's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with
 * data's "pay_result" = "cancel", unless a test has set another answer with setPayResult.
 */
public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 241;

    private static final String TAG = "Pingpp";
    private static boolean debugLog;
    private static volatile String payResult = "cancel";

    private Pingpp() {
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    /** For tests: the "pay_result" the next payments answer ("success", "fail", "cancel", "invalid"). */
    public static void setPayResult(String result) {
        payResult = result;
    }

    public static void createPayment(final Activity activity, String charge) {
        final String result = payResult;
        if (debugLog) {
            Log.d(TAG, "createPayment answers " + result + " for " + charge);
        }
        // Answered after the caller returns, on the main thread, as a finished payment screen would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", result);
                deliverResult(activity, data);
            }
        });
    }

    private static void deliverResult(Activity activity, Intent data) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            // Calls the activity's onActivityResult override directly by reflection (invoke on the
            // Activity method runs the subclass's override), with no screen opened, where the real
            // SDK opens its own payment screen and the answer comes back through the system's
            // activity result once that screen closes. An exception thrown by the override is
            // rethrown here, on the main thread.
            onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
