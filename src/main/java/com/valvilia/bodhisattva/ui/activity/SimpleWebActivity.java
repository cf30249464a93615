/*
 * Loads a URL passed as an intent extra into the base class's web view, shows loading progress,
 * and routes links. Toolbar home steps back through web history while any exists, before falling
 * back to the base handling. The web client resets the progress bar at page start, shows an error
 * view on load errors, and cancels on SSL errors. It sorts each link: one URL prefix is ignored;
 * an http(s) link with type=1 opens a native project page; tel and sms links go to the system;
 * everything else loads in place.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseWebViewActivity;

/**
 * 简单网页Activity
 */
public class SimpleWebActivity extends BaseWebViewActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Check if the browser can navigate back
            if (webView != null && webView.canGoBack()) {
                // Go back in the browser history
                webView.goBack();
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("WEB_TITLE");
        String url = bundle.getString("WEB_CONTENT_URL");
        Logger.d("URL: " + url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the bar to 0 and shows it each time a page starts loading.
                numberProgressBar.setProgress(0);
                numberProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorUi(description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors cancel the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this prefix are swallowed: true is returned with no load, so the
                // current page stays.
                if (url.startsWith("http://kf.qq.com")) return true;
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                    // An http(s) link whose query has type=1 opens the native detail page instead.
                    // For example, "...?type=1&pid=42" starts BenefactionProjectActivity with "42";
                    // pid is null when absent.
                    String type = uri.getQueryParameter("type");
                    String pid = uri.getQueryParameter("pid");
                    if (!TextUtils.isEmpty(type) && "1".equals(type)) {
                        BenefactionProjectActivity.start(SimpleWebActivity.this, pid, null);
                    } else {
                        view.loadUrl(url);
                    }
                } else if ("tel".equalsIgnoreCase(scheme) || "sms".equalsIgnoreCase(scheme)) {
                    // tel and sms links go to the system through ACTION_VIEW, and the web view
                    // stays on the current page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    // Any other scheme is loaded into the web view itself.
                    view.loadUrl(url);
                }
                // Always returns true, so the web view never navigates on its own; each load goes
                // through the explicit loadUrl calls above.
                return true;
            }
        });
    }

    /**
     * Title and URL go into the WEB_TITLE and WEB_CONTENT_URL extras, which processLogic reads.
     */
    public static void startWeb(Activity context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_TITLE", title);
        bundle.putString("WEB_CONTENT_URL", url);
        Intent intent = new Intent(context, SimpleWebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

        context.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_weblayout;
    }
}
