/*
 * Hosts a WebView inside the layout's frameLayout, overlays a percentage progress bar on it, and
 * routes page events back into native UI. processLogic runs once from the parent's onCreate, after
 * initView has looked up frameLayout, and builds the WebView and then the progress bar. The
 * WebViewClient resets and shows the bar when each page starts and swaps in an error layout when a
 * load fails. The WebChromeClient updates the bar, hides it at 100 and then injects a script that
 * makes images call showBigImg through the bridge registered as "Android". showErrorUi and
 * hideErrorUi swap frameLayout's children, and onDestroy detaches and destroys the WebView.
 */
package com.valvilia.bodhisattva.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.js.JavascriptBridge;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.widget.ClearableEditText;

/**
 * Subclasses supply only the layout through getLayoutById, and that layout must contain the ids
 * toolBar and frameLayout, because both lookups are used without null checks.
 */
public abstract class BaseWebViewActivity extends RxBaseActivity {
    protected Toolbar toolbar;
    protected WebView webView;
    protected FrameLayout frameLayout;
    /**
     * Inflated on the first error only and reused after that; it stays null until an error occurs.
     */
    View errorUi;
    /**
     * Holds whichever dialog was shown last, either the confirm dialog or the prompt dialog; the
     * prompt's buttons dismiss through this field rather than through a local reference.
     */
    private AlertDialog alertDialog;
    protected NumberProgressBar numberProgressBar;

    @Override
    protected void initToolBar() {
        // The empty title leaves tv_title untouched here; the page title arrives later through
        // onReceivedTitle.
        initToolBar(toolbar, true, "");
    }

    @Override
    protected void initView() {
        toolbar = get(R.id.toolBar);
        frameLayout = get(R.id.frameLayout);
    }

    @Override
    protected int getLayoutId() {
        return getLayoutById();
    }

    protected abstract int getLayoutById();

    @Override
    protected void setListener() {}

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true).init();

        // The WebView is added to frameLayout first and the bar second, so in the FrameLayout's
        // stacking order the bar is drawn over the page.
        initWebView();
        initProgressBar();
    }

    private void initProgressBar(){
        numberProgressBar = new NumberProgressBar(this);
        // A max of 100 matches the 0 to 100 range that onProgressChanged reports, so newProgress
        // can be set directly.
        numberProgressBar.setMax(100);
        numberProgressBar.setProgressTextColor(Color.parseColor("#ff586c"));
        numberProgressBar.setProgressTextSize(DisplayUtils.sp2px(12));
        numberProgressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
        numberProgressBar.setUnreachedBarColor(Color.parseColor("#CCCCCC"));
        numberProgressBar.setReachedBarColor(Color.parseColor("#ff586c"));
        numberProgressBar.setUnreachedBarHeight(DisplayUtils.dip2px(4));
        numberProgressBar.setReachedBarHeight(DisplayUtils.dip2px(4));
        // No gravity is set, so the wrap-content bar sits in the FrameLayout's top-left corner.
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberProgressBar.setLayoutParams(progressLp);

        frameLayout.addView(numberProgressBar);
    }

    private void initWebView() {
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Built from the application context, so JavaScript dialogs are built from
        // BaseWebViewActivity.this in the chrome client rather than from the view's context.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(webViewLayoutParams);
        frameLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        setWebSettings(webSettings);

        webView.setHorizontalScrollBarEnabled(false);
        // The injected image script calls window.Android.showBigImg, so it depends on this
        // interface name.
        webView.addJavascriptInterface(new JavascriptBridge(this), "Android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page, including links followed through shouldOverrideUrlLoading,
                // restarts the bar at 0 and shows it again after the previous page hid it at 100.
                numberProgressBar.setProgress(0);
                numberProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The whole frame is replaced, so both the WebView and the progress bar leave the
                // screen until hideErrorUi runs.
                showErrorUi(description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded back into this same WebView and reported as handled,
                // so links never leave the activity.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Assigned during field initialization, before onCreate, so it already exists when initWebView
     * registers it.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            ToastUtils.showToast(message);
            // Returning false leaves the alert to the WebView's default handling as well as
            // showing the toast.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Every way out resolves result exactly once, through the positive button, the
            // negative button or a cancel from back or an outside tap, and the page's confirm()
            // call waits for that.
            alertDialog = new AlertDialog.Builder(BaseWebViewActivity.this).setTitle("提示").setMessage(message).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).show();

            // getButton returns a button only after show(), so the colour is applied once the
            // dialog is displayed.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(BaseWebViewActivity.this,R.color.colorPrimary));

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, final JsPromptResult result) {
            View layout = LayoutInflater.from(BaseWebViewActivity.this).inflate(R.layout.dialog_edittext, null);
            ((TextView) layout.findViewById(R.id.tv_title)).setText(message);
            final ClearableEditText clearableEditText = (ClearableEditText) layout.findViewById(R.id.editText);
            clearableEditText.setText(defaultValue);
            clearableEditText.setHint("请输入" + message);
            // With these flags the keyboard capitalizes every character, and input is capped at 10
            // characters; setText ran before the filter was installed, so a longer defaultValue
            // stays intact.
            clearableEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            clearableEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            ((Button)layout.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                    alertDialog.dismiss();
                }
            });

            ((Button)layout.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm(clearableEditText.getText().toString());
                    alertDialog.dismiss();
                }
            });

            // Because the dialog is not cancelable, back and outside taps cannot close it, so only
            // the two buttons finish the prompt and resolve result; the field is assigned here
            // before either button can be pressed.
            alertDialog = new AlertDialog.Builder(BaseWebViewActivity.this).setView(layout).setCancelable(false).show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.d("newProgress: " + newProgress);
            // The bar is hidden and the image script injected only at exactly 100; the null checks
            // cover progress reported before initProgressBar has created the bar, since the
            // WebView is built first.
            if (newProgress == 100) {
                if(numberProgressBar != null) {
                    numberProgressBar.setProgress(newProgress);
                    numberProgressBar.setVisibility(View.GONE);
                    addImageClickListner();
                }
            } else {
                if(numberProgressBar != null) {
                    numberProgressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // This resolves to RxBaseActivity's setTitle(String), which writes into tv_title and
            // not into the toolbar's own title.
            BaseWebViewActivity.this.setTitle(title);
        }
    };

    private void setWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Both the app cache and the database files live under the app's cache directory.
        webSettings.setAppCachePath(getCacheDir().getPath());
        webSettings.setDatabasePath(getCacheDir().getPath());
        // 5 * 1024 * 1024 = 5,242,880 bytes of application cache.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setBuiltInZoomControls(false);
        // A wide viewport with overview mode fits pages to the screen width, and SINGLE_COLUMN
        // also reflows the content into one column.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void onDestroy() {
        ImmersionBar.with(this).destroy();

        if (webView != null) {
            // Loading stops and the WebView is detached from frameLayout before destroy(); the
            // field is then nulled so that addImageClickListner's null check skips injection
            // afterwards.
            webView.stopLoading();
            webView.removeAllViews();
            frameLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        // super runs last, so the base class cleanup happens after the WebView is gone.
        super.onDestroy();
    }

    //为图片注入JS
    protected void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        if(webView != null) {
            // The javascript: URL runs in the current page, and only a className exactly equal to
            // 'icon' is skipped, so an img with class "icon big" still gets the click handler.
            webView.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{  if(objs[i].className != 'icon') " +
                    " {    objs[i].onclick=function()        " +
                    "{          window.Android.showBigImg(this.src);        " +
                    "}    }}})()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first, and only when there is no history does it fall
        // through to the activity's normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showErrorUi(String msg) {
        // Everything is cleared before errorUi is added, so a second error never adds the reused
        // view while it still has a parent, which addView would reject with an exception.
        frameLayout.removeAllViews();
        if(errorUi == null) {
            errorUi = getLayoutInflater().inflate(R.layout.layout_error_load, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0,0,0,0);
            errorUi.setPadding(0,0,0,0);
            errorUi.setLayoutParams(params);
        }
        frameLayout.addView(errorUi);
        TextView tvInfo = (TextView) errorUi.findViewById(R.id.tv_tip);
        tvInfo.setText(msg);
        // The listener is set again on every call and replaces the previous one.
        errorUi.findViewById(R.id.btn_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideErrorUi();
                // The WebView is put back before reload, so the new load shows in the frame and a
                // further failure can call showErrorUi again.
                webView.reload();
            }
        });
    }

    public void hideErrorUi() {
        // Removes the error layout and leaves the WebView as the frame's only child.
        frameLayout.removeAllViews();
        frameLayout.addView(webView);
    }

    public void showBigImg(String src) {
        // A null or empty src is ignored; otherwise the URL is passed to PictureViewActivity under
        // the key Extra_CHAT_PICTURE_HTTPURL.
        if (!TextUtils.isEmpty(src)) {
            startActivity(new Intent(this, PictureViewActivity.class).putExtra("Extra_CHAT_PICTURE_HTTPURL", src));
        }
    }
}
