/*
 * Full-screen web page host built on BridgeWebView. The URL and title come from Intent extras, or
 * from a url query parameter on the Intent's data URI, which replaces the extra and marks the
 * visit as a deep link. A broadcast receiver registered on resume updates the share parameters
 * that decide whether the header's share button shows and what it sends. The back key goes through
 * handleBack, which picks between a pending URL, clearing history, normal web history or leaving
 * the activity. Subclasses can supply a page load listener and override how extras are read and
 * how the first URL loads.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.expand.MosWebView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.jsbridge.BridgeWebView;
import com.valvilia.bodhisattva.ui.jsbridge.NativeHandlers;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.utils.ViewUtils;

import java.util.logging.Logger;

/**
 * <p/>
 * WEB链接<br>
 * 
 */
public class WebBrowserActivity extends BaseActivity {
	protected BridgeWebView webView;
	protected ProgressBar progressBar;
	protected HeaderView headerView;
	protected String title;
	protected String url;

	/**
	 * shareParams only sets the share button's first visibility; shareParams2 holds the value
	 * accepted from a broadcast and is what the share click sends.
	 */
	protected String shareParams;
	protected String shareParams2;
	/** 不使用缓存 */
	protected boolean noCache;
	/** 不显示垂直的滚动条  */
	protected boolean noScroll;
    private Logger logger = Logger.getLogger(WebBrowserActivity.class.getSimpleName());
    /**
     * Emptied whenever a page starts loading; when not blank, back loads it, and the value close
     * lets back leave instead.
     */
    protected String pendingUrl = "";
    /**
     * Both default to false and are read only by handleBack.
     */
    protected boolean disableBack;
    protected boolean clearHistoryOnBack;
    // 通过链接参数打开时，返回需先跳转到首页
    private boolean fromDeepLink;

    /**
     * Only INTENT_REFRESH_TITLESHARE broadcasts that carry extras change the share parameters; a
     * broadcast without extras is ignored.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals(intent.getAction(), "INTENT_REFRESH_TITLESHARE")) {
                if (intent.getExtras()!=null) updateShareParams(intent.getExtras().getString("EXTRA_WEBVIEW_SHAREPARAMETERS"));
            }
        }
    };
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.web_browser_activity);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Failures during registration are printed and ignored, so the page still works
            // without share updates.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("INTENT_REFRESH_TITLESHARE");
            // From Android 13 a runtime receiver says whether other apps may reach it; the share
            // parameters come from within the app.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(shareReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The catch covers the case where the receiver was never registered, because
            // unregisterReceiver throws IllegalArgumentException then.
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after readIntentExtras, so a non-blank url query parameter on the Intent data replaces
     * EXTRA_WEBVIEW_URL and makes back open the home screen.
     */
    private void parseIntentUrl() {
        final Intent intent = getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            final Uri data = intent.getData();
            if (data != null) {
                String url = data.getQueryParameter("url");
                if (StringUtils.isNotBlank(url)) {
                    this.url = url;
                    fromDeepLink = true;
                }
            }
        }
    }

	/**
	 * Order matters: title and url must be read before the header and web view use them, and the
	 * header must exist before the page callbacks change its views.
	 */
	private void initialize() {
		readIntentExtras();
        parseIntentUrl();
        initHeader();
        initWebView();
	}

    protected void readIntentExtras() {
        title = getStringExtra("EXTRA_WEBVIEW_TITLE");
        url = getStringExtra("EXTRA_WEBVIEW_URL");
        noCache = getBooleanExtra("EXTRA_WEBVIEW_NOCACHE");
        noScroll = getBooleanExtra("EXTRA_WEBVIEW_NOSCROLL");
    }

    private void updateShareParams (String params) {
        shareParams2 = "";
        // Accepts only strings that split on | into more than three parts; for example, a|b|c|d
        // has four parts and shows the share button, while a|b|c hides it and leaves shareParams2
        // empty.
        if (StringUtils.isNotBlank(params) && StringUtils.split(params, "|").length > 3) {
            shareParams2 = params;
            headerView.getRightView().setVisibility(View.VISIBLE);
        } else {
            headerView.getRightView().setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getIconView().setVisibility(View.GONE);
        // Shows a loading placeholder when no title extra was given; onPageFinished later puts the
        // page's own title there.
        headerView.setMiddleView(StringUtils.isBlank(title) ? "加载中..." : title);

            headerView.getRightView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current shareParams2 to ViewUtils.reflectActivity under the share
                    // key.
                    ViewUtils.reflectActivity(WebBrowserActivity.this, "share", shareParams2);
                }
            });

        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets only the first visibility; the button is hidden whenever a page starts and shown
        // again only by an accepted share broadcast.
        headerView.getRightView().setVisibility(StringUtils.isNotBlank(shareParams) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns true when the web view used up the back press and false when the activity should
     * handle it. The checks run in this order: a deep-link visit opens HomeFragmentActivity and
     * lets the activity close; a pending URL is loaded, unless it is close; with
     * clearHistoryOnBack, history is unwound to the first page and cleared; otherwise the view
     * goes back one step unless disableBack is set.
     */
    public boolean handleBack() {
        if (fromDeepLink) {
            startActivity(new Intent(this, HomeFragmentActivity.class));
            return false;
        }
        if (StringUtils.isNotBlank(pendingUrl)) {
            if (StringUtils.equals(pendingUrl, "close")) {
                return false;
            }
            webView.loadUrl(pendingUrl);
            return true;
        } else if (clearHistoryOnBack && webView.canGoBack()) {
            while (webView.canGoBack()) {
                webView.goBack();
            }
            webView.clearHistory();
            return true;
        } else if (webView.canGoBack() && !disableBack) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back presses that handleBack used up stop here; everything else, including back
        // when it returns false, goes to the default handling, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && handleBack()){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** WebView初始化 */
	@SuppressWarnings("deprecation")
	public void initWebView() {
        final MosWebView.OnPageLoadListener pageLoadListener = getPageLoadListener();
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(!noScroll);
        webView.setOnPageLoadListener(new BridgeWebView.PageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing here means a pending URL lasts only until the next navigation starts.
                pendingUrl = "";
                progressBar.setVisibility(View.VISIBLE);
                headerView.getRightView().setVisibility(View.GONE);
                if (pageLoadListener != null) pageLoadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logger.info("@@@@@@@@@@@@onPageFinished@@" + url + "_" + view.getTitle());
                String title = view.getTitle();
                // Page titles longer than 20 characters are cut to their first 20 for the header.
                if (title!=null && title.length() > 20) title = StringUtils.substring(title, 0, 20);
                // A title passed in the Intent is kept; the page title is used only when none was
                // given.
                if (StringUtils.isBlank(WebBrowserActivity.this.title)) {
                    headerView.setMiddleView(title);
                }
                if (pageLoadListener != null) pageLoadListener.onPageFinished(view, url);
                // When the title contains either of these two words, a script hides the first
                // element with class hd after every page load.
                if (StringUtils.contains(WebBrowserActivity.this.title, "社区") || StringUtils.contains(WebBrowserActivity.this.title, "论坛")) {
                    view.loadUrl("javascript:document.getElementsByClassName('hd')[0].style.display='none';");
                }
                progressBar.setVisibility(View.GONE);
            }
        });
        loadInitialUrl(webView);
    }

    protected void loadInitialUrl(BridgeWebView webView) {
        if (StringUtils.isEmpty(url)) {
            showToast("empty url!");
            finish();
        }
        webView.loadUrl(url);
        NativeHandlers.init(webView);
    }

    /**
     * page load listener
     */
    public MosWebView.OnPageLoadListener getPageLoadListener() {
        // Returns no extra listener by default; the page callbacks check for null before
        // forwarding.
        return null;
    }
}
