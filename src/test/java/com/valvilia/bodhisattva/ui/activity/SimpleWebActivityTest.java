/*
 * Exercises the simple in-app web page by calling the WebViewClient and WebChromeClient callbacks
 * by hand through ShadowWebView, since no page really loads. It checks that the title and progress
 * bar update. It checks the injected script that routes image taps through the JavascriptBridge
 * named "Android" to the picture view. It also checks in-place link loading with back walking the
 * history, and that links carrying type=1 open a project page.
 */
package com.valvilia.bodhisattva.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.js.JavascriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebActivityTest {

    @Test
    public void aPageShowsItsTitleAndProgressAndBackWalksItsHistory() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://www.app.example:7788/ad.html";
        SimpleWebActivity.startWeb(from, "推荐", url);
        SimpleWebActivity activity = Robolectric.buildActivity(SimpleWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView page = WebPage.of(activity);
        ShadowWebView web = shadowOf(page);
        // The URL given to startWeb is loaded as soon as the activity is set up.
        assertEquals(url, web.getLastLoadedUrl());

        // the callbacks as the WebView makes them while the page loads
        NumberProgressBar bar = (NumberProgressBar) ((FrameLayout) activity.findViewById(R.id.frameLayout)).getChildAt(1);
        // The bar is the frame's second child, after the WebView. It shows while progress is under
        // 100 and hides at 100.
        web.getWebViewClient().onPageStarted(page, url, null);
        web.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        web.getWebChromeClient().onReceivedTitle(page, "善友筹");
        assertEquals("善友筹", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        web.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // At 100 percent the activity loads a script URL that wires images to
        // window.Android.showBigImg. The bridge call then opens the picture view with the image
        // URL as its chat picture extra.
        assertTrue(web.getLastLoadedUrl().contains("window.Android.showBigImg"));
        ((JavascriptBridge) web.getJavascriptInterface("Android")).showBigImg("http://www.app.example:7788/a.png");
        assertEquals("http://www.app.example:7788/a.png", shadowOf(activity).getNextStartedActivity().getStringExtra("Extra_CHAT_PICTURE_HTTPURL"));

        // a link loads in place; back then walks back instead of closing
        web.pushEntryToHistory(url);
        web.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.app.example:7788/next.html");
        assertEquals("http://www.app.example:7788/next.html", web.getLastLoadedUrl());
        web.pushEntryToHistory("http://www.app.example:7788/next.html");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // a project link (type=1) opens the project's page
        web.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.app.example:7788/p.html?type=1&pid=1002");
        Intent project = shadowOf(activity).getNextStartedActivity();
        assertEquals(BenefactionProjectActivity.class.getName(), project.getComponent().getClassName());
        // The pid query value is passed on as the project id extra.
        assertEquals("1002", project.getStringExtra("BENEFICENCE_PID"));
    }
}
