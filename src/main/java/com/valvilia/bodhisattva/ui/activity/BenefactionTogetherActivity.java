/*
 * Hosts the "together" donation web page, either built from a project pid (TYPE 0) or loaded from
 * any URL (TYPE 1). Either way the page gets a TogetherWebInterface under the name "Android".
 * showPayDialog shows a PayDialog on the UI thread, and gotoSupport hands an order id to
 * SupportActivity. While the pay dialog is open, touches on the activity are dropped, and the back
 * key closes the dialog before it steps back through web history.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.module.web.TogetherWebInterface;
import com.valvilia.bodhisattva.base.BaseWebViewActivity;
import com.valvilia.bodhisattva.widget.PayDialog;

// 善助在一起
public class BenefactionTogetherActivity extends BaseWebViewActivity {
    String beneficenceName;
    String beneficencePid;
    String url;
    PayDialog payDialog;

    /**
     * TYPE 0 tells processLogic to build the page URL from the pid.
     */
    public static void startWithPid(Activity activity, String beneficencePid, String beneficenceName) {
        Bundle bundle = new Bundle();
        bundle.putString("BENEFICENCE_PID", beneficencePid);
        bundle.putString("BENEFICENCE_NAME", beneficenceName);
        bundle.putInt("TYPE", 0);
        Intent intent = new Intent(activity, BenefactionTogetherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Only the URL is passed in TYPE 1 mode, so the name and pid fields stay null, and gotoSupport
     * then forwards nulls.
     */
    public static void startWithUrl(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putString("URL", url);
        Intent intent = new Intent(activity, BenefactionTogetherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (payDialog != null && payDialog.isShowing()) {
            // Returning false without calling super keeps touches from reaching the activity's
            // views while the dialog is shown.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first closes the pay dialog, then steps back in web history, and only
            // then falls back to the default handling.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
                return false;
            } else if(webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // When the page has no history, control falls through into the default case and
                // the base class handles the home button.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return false;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        // 获取传过来的数据
        Bundle extras = getIntent().getExtras();
        // A missing TYPE reads as 0, which selects the pid-based page.
        int type = extras.getInt("TYPE", 0);
        // 参数默认值传入0
        if (type == 0) {
            beneficenceName = extras.getString("BENEFICENCE_NAME");
            beneficencePid = extras.getString("BENEFICENCE_PID");
            webView.loadUrl("https://detail.donation.example/mobile/yqj/yqj1.html?pid="+beneficencePid+"&p_type=0&source=donation&is_app=1");
        } else if (1 == type) {
            url = extras.getString("URL");
            webView.loadUrl(url);
        }
        webView.addJavascriptInterface(new TogetherWebInterface(this), "Android");
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_weblayout;
    }

    public void showPayDialog(final String price, final String title, final String pid, final String join_id) {
        // Dialogs must be created on the UI thread, and calls from a JavaScript interface arrive
        // on a WebView background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any open dialog is closed before it is replaced, so only one is shown and the
                // field always points to the current one.
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                payDialog = new PayDialog(BenefactionTogetherActivity.this, join_id, pid, price, title);
                payDialog.show();
            }
        });
    }

    public void gotoSupport(String orderId) {
        Bundle bundle = new Bundle();
        // Name and pid come from the fields set in TYPE 0 mode.
        bundle.putString("BENEFICENCE_NAME", beneficenceName);
        bundle.putString("BENEFICENCE_PID", beneficencePid);
        bundle.putString("ORDER_ID", orderId);
        gotoActivity(SupportActivity.class, false, bundle);
    }
}
