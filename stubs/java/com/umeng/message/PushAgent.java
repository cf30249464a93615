// Stand-in for the Umeng SDK (com.umeng), which is not served: only the members this app calls.
package com.umeng.message;

import android.content.Context;

/**
 * Umeng push. There is no push service here: starting it does nothing.
 */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Meant to count an app start for push statistics; nothing is sent here. */
    public void onAppStart() {
    }
}
