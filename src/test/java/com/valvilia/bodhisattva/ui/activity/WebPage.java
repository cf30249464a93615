/*
 * Finds the WebView that the web activities add as the first child of their frameLayout, for tests
 * that need it without an id of its own.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valvilia.bodhisattva.R;

/** The WebView that BaseWebViewActivity puts first in its frame. */
final class WebPage {

    static WebView of(Activity activity) {
        return (WebView) ((FrameLayout) activity.findViewById(R.id.frameLayout)).getChildAt(0);
    }
}
