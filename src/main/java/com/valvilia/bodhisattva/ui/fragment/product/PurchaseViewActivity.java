/*
 * Lets the user confirm and pay for one order. initViews shows the title and amount and lets the
 * user pick the "wx" or "alipay" channel. The pay button checks login, copies the extra note into
 * the order and runs PayTask. PayTask asks the server for a charge off the UI thread, then hands
 * the charge to Pingpp. Pingpp's result comes back in onActivityResult, which stamps the order and
 * opens PurchaseResultActivity.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.Date;

public class PurchaseViewActivity extends BaseActivity {
    private PaymentOrder order;
    private Button payButton;
    /**
     * Kept as a field so PayTask can detach it before a request and reattach it afterwards.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A user who is not logged in is sent to LoginActivity and no order is created.
            if (!isLoggedIn()) {
                ToastUtils.warn(R.string.message_request_login);
                startActivity(new Intent(PurchaseViewActivity.this, LoginActivity.class));
                return;
            }
            EditText extraText = (EditText) findViewById(R.id.editExtra);
            // The trimmed note entered by the user is stored in the order before it is sent to the
            // server.
            order.setExtra(StringUtils.trimToEmpty(extraText.getText().toString()));
            new PayTask().execute();
        }
    };

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_purchase_view);
        initHeader();
        initViews();
        Pingpp.enableDebugLog(true);
    }

    private void initHeader() {
        HeaderView headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        // 获得数据
        order = (PaymentOrder) getSerializableExtra("EXTRA_ORDER");
        ((TextView) findViewById(R.id.titleViewLabel)).setText(order.getTitle());
        ((TextView) findViewById(R.id.amountViewLabel)).setText("\u00a5" + order.getAmount());

        // "wx" is the default channel until one of the two option views is tapped.
        order.setChannel("wx");

        final ImageView wxImage = (ImageView) findViewById(R.id.wxpayImage);
        final ImageView alipayImage = (ImageView) findViewById(R.id.alipayImage);

        View weixinView = findViewById(R.id.weixinLayoutView);
        View alipayView = findViewById(R.id.alipayLayoutView);

        // Each option sets the channel and swaps the check images, so exactly one of the two shows
        // as selected.
        weixinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                order.setChannel("wx");
                wxImage.setImageResource(R.drawable.ic_check_sel);
                alipayImage.setImageResource(R.drawable.ic_check_unsel);
            }
        });

        alipayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                order.setChannel("alipay");
                wxImage.setImageResource(R.drawable.ic_check_unsel);
                alipayImage.setImageResource(R.drawable.ic_check_sel);
            }
        });


        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(payClickListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for Pingpp's request code with RESULT_OK are handled. Any other result
        // leaves this screen as it is.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // pay_result is copied onto the order unchanged. PurchaseResultActivity decides
                // what to show from it.
                String result = data.getExtras().getString("pay_result");

                order.setPayResult(result);
                order.setOrderTime(new Date());
                // Only "success" gives PAY_SUCCESS. Cancel, invalid and any other result are
                // recorded as PAY_WAITING.
                order.setOrderStatus(StringUtils.equals(result, "success") ? PaymentOrder.PayStatus.PAY_SUCCESS : PaymentOrder.PayStatus.PAY_WAITING);

                Intent intent = new Intent(this, PurchaseResultActivity.class);
                intent.putExtra("EXTRA_ORDER", order);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs the charge request in the background and starts the payment on the UI thread with the
     * charge string the server returned.
     */
    private class PayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return requestCharge(params);
        }

        @Override
        protected void onPostExecute(String charge) {
            handleCharge(charge);
        }

        @Override
        protected void onPreExecute() {
            // Removing the click listener stops repeated taps from starting a second order while
            // this request is running.
            payButton.setOnClickListener(null);
        }


        protected String requestCharge(Void... params) {
            // A failed response gives null, which handleCharge treats as "do not pay".
            ActionResponse actionResponse = chatQueryStore.createPurchaseOrder(order);
            return actionResponse.isSuccess() ? String.valueOf(actionResponse.getTarget()) : null;
        }

        protected void handleCharge(String charge) {
            // The listener is reattached before anything else, so the button works again even when
            // charge is null.
            payButton.setOnClickListener(payClickListener);
            if (charge != null) {
                // Pulls the order number out of the charge JSON text. For example, for the text
                // "order_no":"A12", the slice between the markers is "A12 with a leading quote,
                // and the quote is stripped next. If the slice is null or empty, it is stored
                // unchanged.
                String orderNo = StringUtils.substringBetween(charge, "\"order_no\":", "\",");
                if (orderNo != null && !orderNo.isEmpty()) {
                    orderNo = orderNo.replace("\"", "");
                }
                order.setOrderNo(orderNo);


                // Pingpp starts the payment flow for this charge; its result comes back through
                // onActivityResult.
                Pingpp.createPayment(PurchaseViewActivity.this, charge);
            }
        }
    }


}
