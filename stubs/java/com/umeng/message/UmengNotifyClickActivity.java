// Stand-in for the Umeng SDK (com.umeng), which is not served: only the members this app calls.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen a clicked push notification opens; Umeng hands the push to onMessage. No push
 * arrives here, so onMessage is only called when someone calls it.
 */
public class UmengNotifyClickActivity extends Activity {

    public void onMessage(Intent intent) {
    }
}
