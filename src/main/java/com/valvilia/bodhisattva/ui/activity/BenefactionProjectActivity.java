/*
 * Shows a donation project's web page and lets the page open native screens through a JavaScript
 * bridge registered as "Android". start packs the project pid and name into the intent, and
 * processLogic reads them back into fields to build the page URL. A donation runs from
 * showDonationDialog, which reads an amount, to createOrder, which posts the order through
 * OrderApi, and then to startPayment, which opens SupportActivity with the returned order id. Both
 * the dialog and order creation first check the LOGIN_STATE preference and send logged-out users
 * to LoginActivity.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.web.ProjectWebInterface;
import com.valvilia.bodhisattva.module.api.OrderApi;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.base.BaseWebViewActivity;
import com.valvilia.bodhisattva.bean.BeneficenceBean;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.widget.ClearableEditText;

/**
 * 善助项目
 */
public class BenefactionProjectActivity extends BaseWebViewActivity {
    private AlertDialog dialog;
    private OrderApi orderApi;
    String beneficenceName;
    String beneficencePid;

    /**
     * The extra keys written here must match the ones processLogic reads back; the caller's
     * transition is replaced by a fade.
     */
    public static void start(Activity activity, String beneficencePid, String beneficenceName) {
        Bundle bundle = new Bundle();
        bundle.putString("BENEFICENCE_PID", beneficencePid);
        bundle.putString("BENEFICENCE_NAME", beneficenceName);
        Intent intent = new Intent(activity, BenefactionProjectActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onDestroy() {
        // An open dialog is dismissed here so its window does not outlive the activity, and the
        // field is cleared.
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent() calls return its extras instead of those
        // from the first launch.
        setIntent(intent);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        super.processLogic(savedInstanceState);
        // 获取传过来的数据
        Bundle extras = getIntent().getExtras();
        // Name and pid are kept in fields because the dialog, order and navigation methods below
        // reuse them.
        beneficenceName = extras.getString("BENEFICENCE_NAME");
        beneficencePid = extras.getString("BENEFICENCE_PID");
        // The pid is appended straight into the file name, so pid "12" loads ".../pay12.html".
        webView.loadUrl("http://detail.donation.example/template/tmp/APP/pay"+beneficencePid+".html");
        webView.addJavascriptInterface(new ProjectWebInterface(this), "Android");
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_weblayout;
    }

    public void showDonationDialog(final String source, final String organId) {
        // An unset preference defaults to false, so a user who never logged in is treated as
        // logged out.
        if (!(Boolean) PreferenceUtils.get("LOGIN_STATE", false)) {
            ToastUtils.showToast("请先登录", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(36));
            gotoActivity(LoginActivity.class);
        } else {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edittext, null);
            ((TextView) dialogView.findViewById(R.id.tv_title)).setText("随喜金额");
            final ClearableEditText input = (ClearableEditText) dialogView.findViewById(R.id.editText);
            input.setHint("请输入随喜金额");
            // Number input capped at five characters keeps the amount at most 99999, so
            // Integer.valueOf below stays within int range.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            (cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            (confirm).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String money = input.getText().toString();
                    // An empty field creates no order, but the dialog still closes.
                    if (!TextUtils.isEmpty(money)) {
                        createOrder(source, Integer.valueOf(money), organId);
                    }
                    dialog.dismiss();
                }
            });
            // The dialog cannot be cancelled, so only the two buttons close it; the field lets
            // those listeners and onDestroy reach it.
            dialog = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setCancelable(false)
                    .show();
        }
    }

    public void showBenefactors() {
        // The bean carries pid and subject under "DATA", which is the key and type
        // BenefactorsActivity reads back.
        BeneficenceBean beneficence = new BeneficenceBean();
        beneficence.pid = beneficencePid;
        beneficence.subject = beneficenceName;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", beneficence);
        gotoActivity(BenefactorsActivity.class, false, bundle);
    }

    public void showMessageBoard() {
        Bundle bundle = new Bundle();
        bundle.putString("BENEFICENCE_PID", beneficencePid);
        gotoActivity(MessageInfoActivity.class, false, bundle);
    }

    public void showTogether() {
        BenefactionTogetherActivity.startWithPid(this, beneficencePid, beneficenceName);
    }

    public void createOrder(final String source, final int money, final String organId) {
        // The login check is repeated because this public method can also be called directly, not
        // only from the dialog.
        if (!(Boolean) PreferenceUtils.get("LOGIN_STATE", false)) {
            ToastUtils.showToast("请先登录", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dip2px(36));
            gotoActivity(LoginActivity.class);
        } else {
            // The API object is created on first use and reused for later orders.
            if (orderApi == null)
                orderApi = new OrderApi();
            // With no stored member id, an empty string is sent.
            String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
            showLoading("生成订单中...");
            // The platform "android" and the payment channel "wechat" are fixed for every order.
            orderApi.create(organId, beneficencePid, source, mid, "android", money, "wechat", new RxObserver<BaseResponse>("createOrder") {
                @Override
                protected void onHandlerNext(BaseResponse baseResponse) {
                    Logger.d(baseResponse.toString());
                    // The response's data field is turned into a string and used as the order id.
                    startPayment(baseResponse.data.toString());
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // The loading indicator is dismissed both on completion and on error, so it
                    // does not stay on screen after either outcome.
                    dismissLoading();
                }

                @Override
                protected void onError(ApiException e) {
                    dismissLoading();
                }

                @Override
                protected void onTokenRefresh(String token) {
                    // After a token refresh the whole request is repeated with the same arguments,
                    // which also shows the loading indicator again.
                    createOrder(source,money,organId);
                }
            });
        }
    }

    private void startPayment(String orderId) {
        // An empty id and the text "0.0" both count as failure; for example, a numeric zero in
        // data prints as "0.0" when its toString gives that form.
        if (!TextUtils.isEmpty(orderId)) {
            if (!"0.0".equals(String.valueOf(orderId))) {
                Bundle bundle = new Bundle();
                bundle.putString("BENEFICENCE_NAME", beneficenceName);
                bundle.putString("BENEFICENCE_PID", beneficencePid);
                bundle.putString("ORDER_ID", orderId);
                gotoActivity(SupportActivity.class, false, bundle);
            } else {
                ToastUtils.showToast("未能生成订单");
            }
        } else {
            ToastUtils.showToast("未能生成订单");
        }
    }
}
