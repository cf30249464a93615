// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns whether WeChat took the request. */
    boolean sendReq(BaseReq req);

    /** Returns whether the intent carried a WeChat answer, which then goes to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
