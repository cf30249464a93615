/*
 * Shows the outcome of a payment and offers next steps. The order arrives from
 * PurchaseViewActivity with payResult set. buildStatusText turns it into a message and, as a side
 * effect, sets the detail button text or the label color. Three buttons then lead to the order
 * detail, a chat for the product, or the home screen.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.BaseActivity;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatActivity;

public class PurchaseResultActivity extends BaseActivity {
    /**
     * Set once in initViews and read later by the click handlers and by buildStatusText.
     */
    private PaymentOrder order;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchase_result);
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // The order is not null-checked, so launching without EXTRA_ORDER fails on the next line.
        order = (PaymentOrder) getSerializableExtra("EXTRA_ORDER");
        // The failure image replaces the layout's default only when isPaySuccess is false.
        if (!order.isPaySuccess()) {
            ((ImageView) findViewById(R.id.payStatusImage)).setImageResource(R.drawable.support_failure);
        }
        ((TextView) findViewById(R.id.payStatusLabel)).setText(buildStatusText());

        findViewById(R.id.viewDetailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful payment the detail button opens OrderDetailActivity.
                // Otherwise it just closes this screen, which goes back to the purchase screen so
                // the user can retry.
                if (order.isPaySuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_ORDER", order);

                    Intent intent = new Intent(PurchaseResultActivity.this, OrderDetailActivity.class);
                    intent.putExtra("EXTRA_ORDER", order);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.groupChatButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat targeted at the order's pid, using the order title as the display
                // name.
                Intent intent = new Intent(PurchaseResultActivity.this, ChatActivity.class)
                        .putExtra("Extra_CHAT_TARGET", order.getPid())
                        .putExtra("Extra_CHAT_DISPLAY_NAME", order.getTitle());
                startActivity(intent);
            }
        });

        findViewById(R.id.backToFrontButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns home with tab 0 and the ProductListFragment class name as the fragment
                // to show.
                Intent intent = new Intent(PurchaseResultActivity.this, HomeFragmentActivity.class)
                        .putExtra("EXTRA_TARGET_TAB", 0)
                        .putExtra("EXTRA_TARGET_FRAGNAME", ProductListFragment.class.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * 构建支付结果Text
     */
    private String buildStatusText() {
        // Maps payResult to a message. "success" gives the paid-amount text; for example, an
        // amount of 30 gives "成功支付30元". "cancel" and "invalid" each get their own text. Anything
        // else, null included, falls to the network-error text. Every case except "success" turns
        // the label red, and only "success" renames the detail button.
        String payResult;

        if (StringUtils.equals(order.getPayResult(), "success")) {
            ((Button) findViewById(R.id.viewDetailButton)).setText("查看交易详情");
            payResult = "成功支付" + order.getAmount() + "元";
        } else if (StringUtils.equals(order.getPayResult(), "cancel")) {
            ((TextView) findViewById(R.id.payStatusLabel)).setTextColor(getResources().getColor(R.color.red));
            payResult = "用户取消操作";
        } else if (StringUtils.equals(order.getPayResult(), "invalid")) {
            ((TextView) findViewById(R.id.payStatusLabel)).setTextColor(getResources().getColor(R.color.red));
            payResult = "请先安装微信客户端";
        } else {
            ((TextView) findViewById(R.id.payStatusLabel)).setTextColor(getResources().getColor(R.color.red));
            payResult = "网络异常，请稍后再试";
        }
        return payResult;
    }
}
