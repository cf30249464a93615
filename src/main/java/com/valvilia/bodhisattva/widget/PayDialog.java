/*
 * Payment dialog that shows a title and price and, on confirm, creates a joined order through
 * OrderApi.join. The constructor captures join_id, pid and price in the confirm listener, so pay
 * always uses the values given at construction. A user who is not logged in is sent to login
 * instead. After the order is created, the dialog closes and the returned data goes to the hosting
 * BenefactionTogetherActivity.
 */
package com.valvilia.bodhisattva.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.module.api.OrderApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.BenefactionTogetherActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 善助在一起的支付对话框：显示项目和金额，支付时生成订单，再交给 BenefactionTogetherActivity.gotoSupport
 */
public class PayDialog extends Dialog {
    /**
     * Used to start the login screen and, on success, cast to BenefactionTogetherActivity, so the
     * dialog must be shown from that activity.
     */
    private Activity activity;
    private OrderApi orderApi = new OrderApi();

    public PayDialog(Activity activity, final String join_id, final String pid, final String price, String title) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + price);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(join_id, pid, price);
            }
        });
    }

    private void pay(String join_id, String pid, String price) {
        // LOGIN_STATE defaults to false, so a missing flag counts as logged out.
        if (!(Boolean) PreferenceUtils.get("LOGIN_STATE", false)) {
            ToastUtils.showToast("请先登录");
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        // Every order is sent with the platform "android" and the payment method "wechat".
        orderApi.join(join_id, pid, mid, "android", price, "wechat", new RxObserver<BaseResponse<String>>("joinOrder") {
            @Override
            protected void onHandlerNext(BaseResponse<String> response) {
                // The dialog closes only on success; a failed request leaves it open.
                dismiss();
                ((BenefactionTogetherActivity) activity).gotoSupport(response.data);
            }
        });
    }
}
