/*
 * Helpers for a URL-scheme bridge between Java and page script. They pull the function name and
 * data out of return URLs, get the function name out of a javascript: call, and load a bundled
 * script into the page. Parsing is plain string work with no decoding, so data parts come back
 * exactly as they appear in the URL.
 */
package com.valvilia.bodhisattva.ui.jsbridge;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 桥接工具：解析 eastmoney:// 返回地址，向页面注入 EastMoneyJSBridge.js。
 */
public class BridgeUtil {
    public static final String SCHEME = "eastmoney://";
    public static final String RETURN_DATA = SCHEME + "return/";

    /**
     * "eastmoney://return/_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        // A URL without the return prefix is parsed as it is; for example, "abc/def" gives "abc"
        // and "abc" gives "abc".
        String temp = url.startsWith(RETURN_DATA) ? url.substring(RETURN_DATA.length()) : url;
        int index = temp.indexOf('/');
        return index < 0 ? temp : temp.substring(0, index);
    }

    /**
     * "eastmoney://return/_fetchQueue/[...]" gives "[...]"; null when there is no data part.
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.startsWith(RETURN_DATA) ? url.substring(RETURN_DATA.length()) : url;
        int index = temp.indexOf('/');
        // Everything after the first slash counts as data, slashes included; "f/a/b" gives "a/b",
        // and "f/" gives an empty string.
        return index < 0 ? null : temp.substring(index + 1);
    }

    /**
     * "javascript:EastMoneyJSBridge._fetchQueue();" gives "_fetchQueue".
     */
    public static String parseFunctionName(String js) {
        String name = js.replace("javascript:", "");
        int index = name.indexOf('(');
        if (index >= 0) {
            name = name.substring(0, index);
        }
        // With no dot, the whole text before "(" is returned, trimmed; for example, "foo()" gives
        // "foo".
        return name.substring(name.lastIndexOf('.') + 1).trim();
    }

    /**
     * 读取 assets 下的脚本并在页面中执行。javascript: 地址会丢掉换行，所以整行的 // 注释被去掉，
     * 其余各行用空格连起来。
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        InputStream in = null;
        try {
            in = view.getContext().getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder js = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().startsWith("//")) {
                    js.append(line).append(' ');
                }
            }
            // If opening or reading throws an IOException, the page is left untouched, because
            // loadUrl runs only after the whole file has been read.
            view.loadUrl("javascript:" + js);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 脚本注入后通知页面桥已就绪（页面监听 document 上的 EastMoneyJSBridgeReady 事件）。
     */
    public static void webViewInjectBridgeJs(WebView view) {
        view.loadUrl("javascript:if(window.EastMoneyJSBridge){EastMoneyJSBridge._fireReady();}");
    }
}
