/*
 * Two-way message bridge between native code and the page's JavaScript bridge object, built on a
 * WebView. Outgoing messages from send/sendData become BridgeMessage objects; they wait in
 * startupMessage while that list is non-null and otherwise go straight to the page as a
 * javascript: URL. fetchQueue asks the page for its pending messages and routes each one. Replies
 * are matched to stored ResponseCallbacks by id, and requests go to a named or default
 * MessageHandler. The callbacks map is shared by outgoing requests, callJs and the fetched
 * replies, and each entry is removed once it fires.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    private final String tag = "BridgeWebView";

    //存放回调处理器
    Map<String, ResponseCallback> callbacks = new HashMap<String, ResponseCallback>();
    //存放消息处理器
    Map<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
    //默认消息处理器
    MessageHandler defaultHandler = new DefaultMessageHandler();
    HomeFragmentActivity activity;

    public BridgeWebView(Context context) {
        super(context);
        setupWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * Messages are buffered here for as long as this list is non-null. Once
     * setStartupMessage(null) is called, queueMessage sends every new message immediately. Entries
     * already in the list are not sent by this class.
     */
    private List<BridgeMessage> startupMessage = new ArrayList<BridgeMessage>();

    public void setHomeFragmentActivity(HomeFragmentActivity activity) {
        this.activity = activity;
    }

    public void setDefaultHandler(MessageHandler handler) {
        this.defaultHandler = handler;
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // The empty override means a custom full-screen view requested by the page is never
        // attached anywhere.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }
        });

        setWebViewClient(createWebViewClient());
    }

    private BridgeWebViewClient webViewClient;

    protected BridgeWebViewClient createWebViewClient() {
        // This runs from the constructors, while pageLoadListener is still null, so a listener set
        // later must be pushed into the client by setOnPageLoadListener.
        webViewClient = new BridgeWebViewClient(this, pageLoadListener);
        return webViewClient;
    }

    /**
     * Completes a callJs call. The id parsed from the return URL must equal the key callJs stored.
     * The callback always receives success true and an empty message, and a URL whose id is
     * unknown is silently ignored.
     */
    void handleReturn(String url) {
        String callbackId = BridgeUtil.getFunctionFromReturnUrl(url);
        ResponseCallback cb = callbacks.get(callbackId);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (cb != null) {
            cb.onResult(true, "", data);
            callbacks.remove(callbackId);
        }
    }

    public void send(String message) {
        sendData(message, null);
    }

    public void sendData(String msg, ResponseCallback cb) {
        dispatch(null, msg, cb);
    }

    /**
     * This counter grows for the lifetime of the view and, together with the thread time, keeps
     * callback ids distinct.
     */
    private long callbackIndex = 0;

    //创建消息，并放入队列
    private void dispatch(String handlerName, String data, ResponseCallback rcb) {
        BridgeMessage message = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            message.setData(data);
        }
        if (rcb != null) {
            //每一个响应回调消息都带有一个唯一回调id
            String callbackId = String.format("JAVA_CB_%s", ++callbackIndex + "_" + SystemClock.currentThreadTimeMillis());
            // For example, the third callback registered at a thread time of 1520 ms is stored
            // under "JAVA_CB_3_1520". The page's reply must carry this id as its responseId.
            callbacks.put(callbackId, rcb);
            //这里会判断是否是执行回调还是回调消息
            message.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        //将这个通信消息放入发送队列
        queueMessage(message);
    }

    private void queueMessage(BridgeMessage bridgeMessage) {
        if (startupMessage != null) {//在页面加载完成之前先暂存
            startupMessage.add(bridgeMessage);
        } else {//在页面完成加载之后，则直接将消息发送给JS
            dispatchToJs(bridgeMessage);
        }
    }

    void dispatchToJs(BridgeMessage m) {
        String messageJson = m.toJson();
        // The JSON is embedded in a single-quoted JS string. Backslashes not followed by u, t, r
        // or n are doubled, unescaped double quotes are escaped, and single quotes are escaped, so
        // the argument survives as a literal.
        String javascriptCommand = String.format("javascript:EastMoneyJSBridge._handleMessageFromNative('%s');", messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2").replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replace("'", "\\'"));

        // WebView calls must run on the main thread, so calls from other threads are posted to it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.loadUrl(javascriptCommand);
        } else {
            // a message sent or answered on another thread goes to the page from the main thread
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    void fetchQueue() {
        // Called off the main thread, this method does nothing at all, and the page's queue stays
        // unread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            //拿到web端待处理的消息队列
            this.callJs("javascript:EastMoneyJSBridge._fetchQueue();", new ResponseCallback() {
                @Override
                public void onResult(boolean isSuccess, String message, String queueString) {
                    // deserializeMessage
                    List<BridgeMessage> list = null;
                    // A queue string that cannot be parsed is dropped after logging, and so is an
                    // empty list. No callback or handler runs in either case.
                    try {
                        list = BridgeMessage.parseList(queueString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage msg = list.get(i);
                        //不空表示是响应类消息，即是执行回调消息
                        String responseId = msg.getResponseId();
                        if (!TextUtils.isEmpty(responseId)) {
                            ResponseCallback callback = callbacks.get(responseId);
                            if (callback != null) {
                                // The success flag and message passed on come from the fetch call
                                // itself, not from the individual message. Removing the entry
                                // makes each callback fire at most once.
                                callback.onResult(isSuccess, message, msg.getResponseData());
                                callbacks.remove(responseId);
                            }
                        } else {
                            ResponseCallback responseCallback = null;
                            //拿到响应回调id，生成RCB，带着需要处理的消息内容及参数
                            final String callbackId = msg.getCallbackId();
                            if (!TextUtils.isEmpty(callbackId)) {
                                //包着原始的CB以便进行最终的消息处理，做为一个带消息处理功能的CB存在
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, String message, String responseData) {
                                        // The reply takes the same queueMessage path, so it is
                                        // buffered while startupMessage is still non-null.
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setSuccess(isSuccess);
                                        msg.setMessage(message);
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(responseData);
                                        queueMessage(msg);
                                    }
                                };
                            } else {
                                // When the page expects no reply, handlers still receive a
                                // non-null callback, and calling it does nothing.
                                responseCallback = new ResponseCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess, String message, String responseData) {
                                        // do nothing
                                    }
                                };
                            }

                            MessageHandler handler;
                            if (!TextUtils.isEmpty(msg.getHandlerName())) {
                                //获取相应的处理器
                                handler = handlers.get(msg.getHandlerName());
                            } else {
                                //使用默认的消息处理器
                                handler = defaultHandler;
                            }
                            // A handler name with no registered handler, or a null default
                            // handler, means the message is skipped and its reply callback never
                            // runs.
                            if (handler != null) {
                                //执行特定的消息处理
                                handler.handle(msg.getData(), responseCallback);
                            }
                        }
                    }
                }
            });
        }
    }

    public interface PageLoadListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);
    }

    private PageLoadListener pageLoadListener;

    public void setOnPageLoadListener(PageLoadListener onPageLoadListener) {
        this.pageLoadListener = onPageLoadListener;
        // The client is created in the constructor, so it already exists here and receives the new
        // listener directly.
        if (webViewClient != null) {
            webViewClient.setPageLoadListener(pageLoadListener);
        }
    }

    public void callJs(String js, ResponseCallback callback) {
        this.loadUrl(js);
        // The key comes from the JS text. Calling this again with the same function before the
        // page returns replaces the earlier callback, so only the latest one is answered.
        callbacks.put(BridgeUtil.parseFunctionName(js), callback);
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        // A null handler is ignored. Registering a name again replaces the earlier handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }
}
