/*
 * Pays for one order through Ping++. The order id comes from the launching intent. A tap on pay
 * asks the server for a charge and hands its info to Pingpp as JSON. Pingpp's result comes back in
 * onActivityResult, where success closes the screen and every other outcome only shows a toast.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.base.RxBaseActivity;
import com.valvilia.bodhisattva.bean.PingPayBean;
import com.valvilia.bodhisattva.module.api.OrderApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 支持：为订单付款（Ping++），结果以提示显示，付款成功后关闭
 */
public class SupportActivity extends RxBaseActivity {
    private OrderApi orderApi = new OrderApi();
    /**
     * Set in processLogic before the pay listener can run; it is the only input to the charge
     * request.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_support;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initToolBar() {
        initToolBar((Toolbar) get(R.id.toolBar), true, "支持");
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // The launching intent is expected to carry the ORDER_ID and BENEFICENCE_NAME extras.
        orderId = extras.getString("ORDER_ID");
        ((TextView) get(R.id.tv_name)).setText(extras.getString("BENEFICENCE_NAME"));
        ((TextView) get(R.id.tv_order_id)).setText("订单号：" + orderId);
    }

    @Override
    protected void setListener() {
        get(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderApi.charge(orderId, new RxObserver<BaseResponse<PingPayBean>>("charge") {
                    @Override
                    protected void onHandlerNext(BaseResponse<PingPayBean> response) {
                        // Only response.data.info is serialised; Pingpp opens its own screen and
                        // answers this activity with REQUEST_CODE_PAYMENT.
                        Pingpp.createPayment(SupportActivity.this, new Gson().toJson(response.data.info));
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result code other than RESULT_OK, are ignored; with RESULT_OK
        // the outcome is read from the pay_result extra.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                ToastUtils.showToast("支付成功");
                finish();
            } else if ("cancel".equals(result)) {
                ToastUtils.showToast("您已取消本次支付");
            } else {
                // Any other string, null included, counts as a failure, and the screen stays open
                // for another try.
                ToastUtils.showToast("支付失败");
            }
        }
    }
}
