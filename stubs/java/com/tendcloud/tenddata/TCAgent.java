// Stand-in for TalkingData (com.tendcloud.tenddata), which is not served: only the members this app calls.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

/**
 * TalkingData analytics. Nothing is collected or sent here: every call does nothing.
 */
public class TCAgent {

    private TCAgent() {
    }

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onError(Context context, Throwable error) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
