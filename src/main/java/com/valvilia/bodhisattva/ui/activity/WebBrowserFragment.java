/*
 * Fragment version of the web page screen, hosted by HomeFragmentActivity. It reads title, URL and
 * flags from fragment arguments, sets up a header whose back button pops the fragment back stack,
 * and loads the page in a BridgeWebView. The web view is paused and resumed together with the
 * fragment, and the noCache flag makes the first load send no-cache request headers. url and
 * noCache are filled from arguments only when not already set, so values assigned before
 * initFragment are kept.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.view.expand.MosWebView;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.jsbridge.BridgeWebView;
import com.valvilia.bodhisattva.ui.jsbridge.NativeHandlers;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * <p/>
 * WEB链接<br>
 * 
 */
public class WebBrowserFragment extends BaseFragment {
    protected BridgeWebView webView;
    protected ProgressBar progressBar;
    protected HeaderView headerView;
    protected String title;
    protected String url;

    /** 不使用缓存 */
    protected boolean noCache;
    /** 不显示垂直的滚动条  */
    protected boolean noScroll;
    /**
     * Logs under WebBrowserActivity's simple name, so page-finish lines from both screens share
     * one logger name.
     */
    private Logger logger = Logger.getLogger(WebBrowserActivity.class.getSimpleName());
    protected String pendingUrl = "";

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        setContentView(R.layout.web_browser_fragment);
        initComponents();
    }

    @Override
    public void onPause() {
        // WebView.onPause and onResume are public from API 11 (Honeycomb), so older systems skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) webView.onResume();
    }

    protected void initComponents() {
        readArguments();
        initHeader();
        initWebView();
    }

    protected void readArguments() {
        title = getStringArgument("EXTRA_WEBVIEW_TITLE");
        // Filled only while still null, so a url set earlier is kept.
        if (url==null) url = getStringArgument("EXTRA_WEBVIEW_URL");
        // This check can turn noCache on but never turns it off.
        if (!noCache) {
            noCache = isValidPhone("EXTRA_WEBVIEW_NOCACHE");
        }
        noScroll = isValidPhone("EXTRA_WEBVIEW_NOSCROLL");
    }

    protected void initHeader() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getIconView().setVisibility(View.GONE);
        // abbreviate keeps at most 17 characters; for example, a 20-character title becomes its
        // first 14 characters followed by ....
        title = StringUtils.abbreviate(title, 17); // 设置title只显示17个字符，其余以...表示
        headerView.setMiddleView(StringUtils.isBlank(title) ? "加载中..." : title);
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /** WebView初始化 */
    @SuppressWarnings("deprecation")
    public void initWebView() {
        final MosWebView.OnPageLoadListener pageLoadListener = getPageLoadListener();
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // Hidden at setup, and this fragment's page callbacks never show it again.
        progressBar.setVisibility(View.GONE);
        webView = (BridgeWebView) findViewById(R.id.webView);
        // Requires the host to be HomeFragmentActivity; the cast throws ClassCastException under
        // any other activity.
        webView.setHomeFragmentActivity((HomeFragmentActivity) getActivity());
        webView.setVerticalScrollBarEnabled(!noScroll);
        webView.setOnPageLoadListener(new BridgeWebView.PageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing here means a pending URL lasts only until the next navigation starts.
                pendingUrl = "";
                if (pageLoadListener != null) pageLoadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logger.info("@@@@@@@@@@@@onPageFinished@@" + url + "_" + view.getTitle());
                String title = view.getTitle();
                // Page titles longer than 20 characters are cut to their first 20, and they
                // replace the header text only when no title argument was given.
                if (title!=null && title.length() > 20) title = StringUtils.substring(title, 0, 20);
                if (StringUtils.isBlank(WebBrowserFragment.this.title)) {
                    headerView.setMiddleView(title);
                }
                if (pageLoadListener != null) pageLoadListener.onPageFinished(view, url);

            }
        });
        loadInitialUrl(webView);
    }

    protected void loadInitialUrl(BridgeWebView webView) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.warn("empty url!");
            popBackStack();
        }

        if (noCache) {
            final Map<String, String> headerMap = new HashMap<String, String>(2);
            headerMap.put("Pragma", "no-cache");
            headerMap.put("Cache-Control", "no-cache");
            //WEB浏览器禁止缓存
            webView.loadUrl(url, headerMap);
        } else {
            webView.loadUrl(url);
        }
        NativeHandlers.init(webView);
    }

    /**
     * page load listener
     */
    public MosWebView.OnPageLoadListener getPageLoadListener() {
        // Returns no extra listener by default; both page callbacks check for null before
        // forwarding.
        return null;
    }
}
