// Stand-in for the Umeng SDK (com.umeng), which is not served: only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Umeng settings. Nothing is sent here, so there is nothing to encrypt: the call does nothing.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    /** Meant to start Umeng statistics with the app key; nothing is sent here. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
