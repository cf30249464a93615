// Stand-in for the Umeng SDK (com.umeng), which is not served: only the members this app calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Umeng page statistics. Nothing is sent here: the calls do nothing.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
