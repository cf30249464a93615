/*
 * Shows the details of one PaymentOrder on its own screen. onInitView inflates the
 * fragment_order_detail layout, sets up the header, then fills the labels from the order carried
 * in the launching intent.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatConstants;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;

public class OrderDetailActivity extends BaseActivity {
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The layout has to be set first, because both helpers below look up their views in it.
        setContentView(R.layout.fragment_order_detail);
        initHeader();
        bindOrderViews();
    }

    private void initHeader() {
        HeaderView headerView = (HeaderView) this.findViewById(R.id.headerView);
        headerView.setMiddleView("订单详情");

        // The header's left view works as a back button: finish closes this activity and returns
        // to whatever started it, such as the purchase result screen.
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 关联布局
     */
    private void bindOrderViews() {
        // The order comes in serialized under EXTRA_ORDER, the same key PurchaseResultActivity
        // uses, and nothing checks it for null. Below, text fields pass through trimToEmpty, so a
        // null field shows blank. The status color is green for PAY_SUCCESS, red for PAY_WAITING
        // and the secondary list color for any other status. Any channel other than "wx", null
        // included, gets the second payment label.
        PaymentOrder order = (PaymentOrder) getSerializableExtra("EXTRA_ORDER");

        ((TextView) findViewById(R.id.amountViewLabel)).setText("\u00a5" + order.getAmount());
        ((TextView) findViewById(R.id.titleViewLabel)).setText(StringUtils.trimToEmpty(order.getTitle()));

        ((TextView) findViewById(R.id.orderStatusLabel)).setText(order.getOrderStatus().getLabel());
        ((TextView) findViewById(R.id.orderStatusLabel)).setTextColor(order.getOrderStatus() == PaymentOrder.PayStatus.PAY_SUCCESS ? getResources().getColor(R.color.green) : (order.getOrderStatus() == PaymentOrder.PayStatus.PAY_WAITING) ? getResources().getColor(R.color.red) : getResources().getColor(R.color.list_secondary_color));
        ((TextView) findViewById(R.id.orderNoLabel)).setText(StringUtils.trimToEmpty(order.getOrderNo()));
        ((TextView) findViewById(R.id.orderTimeLabel)).setText(ChatConstants.DateFormats.DATE_TIME_FORMAT.format(order.getOrderTime()));
        ((TextView) findViewById(R.id.payTypeLabel)).setText(StringUtils.equals(order.getChannel(), "wx") ? "微信支付" : "支付宝支付");
        ((TextView) findViewById(R.id.extraLabel)).setText(StringUtils.trimToEmpty(order.getExtra()));
    }
}
