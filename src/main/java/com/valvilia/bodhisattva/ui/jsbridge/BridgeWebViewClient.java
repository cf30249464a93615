/*
 * Watches the WebView's navigation and page loads on behalf of a BridgeWebView. Custom-scheme URLs
 * from the page become handleReturn or fetchQueue calls on the bridge. Each finished page gets the
 * bridge script injected, and the buffered startup messages are flushed. HTTP resource requests
 * are served from a copy on external storage or from the resource loader when one exists;
 * otherwise they go to the network.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldenex.foundation.android.utils.net.SdcardSupport;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.ResourceLoader;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView bridge;

    public BridgeWebViewClient(BridgeWebView webView, BridgeWebView.PageLoadListener onPageLoadListener) {
        bridge = webView;
        pageLoadListener = onPageLoadListener;
        storage = new SdcardSupport("renrenfundApp");
    }

    private BridgeWebView.PageLoadListener pageLoadListener;

    /**
     * As a field initializer, this is resolved when the client is built, which happens inside the
     * BridgeWebView constructor.
     */
    private ResourceLoader resourceStore = AppServices.getInstance()
            .getSettingsService();

    private SdcardSupport storage;

    public void setPageLoadListener(BridgeWebView.PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * The URL is percent-decoded before matching, so handleReturn sees decoded text. The return
     * prefix is tested first because it also starts with the general bridge scheme. Returning true
     * stops the WebView from navigating to bridge URLs. Any other URL gets the default handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 如果是返回数据
        if (url.startsWith("eastmoney://return/")) {
            bridge.handleReturn(url);
        } else if (url.startsWith("eastmoney://")) {
            bridge.fetchQueue();
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageLoadListener != null) {
            pageLoadListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * The bridge script is loaded before the startup queue is flushed, because each flushed
     * message calls into the page-side bridge object. Setting the queue to null afterwards sends
     * later messages straight to the page. The flush therefore runs on the first finished page
     * only.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        //获取JS定义的通用消息处理器
        if ("EastMoneyJSBridge.js" != null) {
            //将通用消息处理器注入web环境
            BridgeUtil.webViewLoadLocalJs(webView, "EastMoneyJSBridge.js");
            //将消息注入web，通过web中定义的消息处理器完成对其的消息分发
            BridgeUtil.webViewInjectBridgeJs(webView);
        }
        //添加注入JS执行之前待发送的消息
        if (bridge.getStartupMessage() != null) {
            for (BridgeMessage m : bridge.getStartupMessage()) {
                bridge.dispatchToJs(m);
            }
            //发送完消息后清空开始消息队列
            bridge.setStartupMessage(null);
        }
        if (pageLoadListener != null) {
            pageLoadListener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        Log.d("-------", "shouldInterceptRequest: onReceivedError： " + errorCode + " ,description:" + description + ", failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Uri parse = Uri.parse(url);
        String scheme = parse.getScheme();
        boolean isHttp = scheme.toLowerCase().startsWith("http");
        try {
            String mimeType = null;
            if (isHttp) {
                String path = parse.getHost() + parse.getPath();

                String fileName = parse.getLastPathSegment();
                String nameAndVersion = path.replace("/" + fileName, "");

                String fullPath = "renrenfundApp/" + nameAndVersion;
                File file = storage.getFile(fullPath, fileName);
                InputStream is = null;
                if (file.exists()) {
                    is = org.apache.commons.io.FileUtils.openInputStream(file);
                } else {
                    is = resourceStore.openStream(nameAndVersion + "/" + fileName);
                }
                if (is != null) {
                    // A stream whose name matches none of these suffixes gets no mime type, and
                    // the request falls through to the network.
                    if (fileName.endsWith("js")) mimeType = "text/javascript";
                    if (fileName.endsWith("css")) mimeType = "text/css";
                    if (fileName.endsWith("html") || fileName.endsWith("htm")) mimeType = "text/html";
                    if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")) mimeType = "image/jpeg";
                    if (fileName.endsWith("png")) mimeType = "image/png";
                    if (fileName.endsWith("gif")) mimeType = "image/gif";
                    if (fileName.endsWith("bmp")) mimeType = "image/bmp";
                    if (mimeType != null) {
                        return new WebResourceResponse(mimeType, "UTF-8", is);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
