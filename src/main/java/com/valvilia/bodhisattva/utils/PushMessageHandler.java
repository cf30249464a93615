/*
 * Parses a push payload and, for a link push, opens WebBrowserActivity with its title and url. The
 * activity is held only until onDestroy.
 */
package com.valvilia.bodhisattva.utils;

import android.app.Activity;
import android.content.Intent;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.ui.activity.WebBrowserActivity;

import org.json.JSONObject;

/**
 * Opens what a clicked push asks for. The message is Umeng's JSON, whose "body" holds the title
 * and, for a link push ("after_open" = "go_url"), the url. Other pushes only bring the app up.
 */
public class PushMessageHandler {
    private Activity activity;

    public PushMessageHandler(Activity activity) {
        this.activity = activity;
    }

    public void convertPushMsg(String message) {
        // Cleared by onDestroy, so messages arriving after the activity is gone are dropped.
        if (activity == null) {
            return;
        }
        try {
            // optJSONObject and optString return null or an empty value for missing keys, so a
            // payload without body or url opens nothing. Malformed JSON is caught below and only
            // printed.
            JSONObject body = new JSONObject(message).optJSONObject("body");
            if (body != null && StringUtils.equals(body.optString("after_open"), "go_url")
                    && StringUtils.isNotBlank(body.optString("url"))) {
                // The title may be empty when the body has none.
                activity.startActivity(new Intent(activity, WebBrowserActivity.class)
                        .putExtra("EXTRA_WEBVIEW_TITLE", body.optString("title"))
                        .putExtra("EXTRA_WEBVIEW_URL", body.optString("url")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        activity = null;
    }
}
