// Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which is not served: only the members this app calls.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * Share to a QQ chat. QQ here answers at once as its user does: the user cancels (onCancel) unless
 * a test has said with setUserAnswer that the user shares (onComplete). The same goes for Qzone.
 */
public class QQShare {

    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    static volatile boolean userShares;

    public QQShare(Context context, QQToken token) {
    }

    /** For tests: whether the QQ user shares (true) or cancels (false, the default) the next shares, to QQ and Qzone. */
    public static void setUserAnswer(boolean shares) {
        userShares = shares;
    }

    /**
     * Answers the listener at once, before shareToQQ returns, and reads none of params; the real
     * SDK opens QQ, and the outcome arrives later through the activity's result. onError is never
     * called here.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    static void answer(IUiListener listener) {
        if (userShares) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onCancel();
        }
    }
}
