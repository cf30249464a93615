/*
 * Loads one order by the id passed to newInstance and fills the detail layout once the response
 * arrives. All the work happens in the callback started from initView, which keeps the root view
 * so it can find and fill the image and text views. The amount is shown divided by 100.0, so 1999
 * reads as 19.99 and 100 reads as 1.0. The return and address rows are filled and made visible
 * only when the response carries them.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.OrderDetailBean;
import com.valvilia.bodhisattva.module.api.OrderApi;
import com.valvilia.bodhisattva.rx.RxObserver;

/**
 * 订单详情：项目、订单号、金额、状态、时间、留言，有回报或收货地址时一并显示
 */
public class OrderDetailFragment extends BaseFragment {
    /** 订单状态 0..3 */
    private static final String[] STATUS = {"待付款", "已付款", "退款中", "已退款"};

    public static OrderDetailFragment newInstance(String orderId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("ORDER_ID", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_order_detail;
    }

    @Override
    protected void initView(final View view) {
        // The id comes straight from the arguments under "ORDER_ID"; nothing is filled until the
        // request succeeds.
        new OrderApi().detail(getArguments().getString("ORDER_ID"), new RxObserver<BaseResponse<OrderDetailBean>>("orderDetail") {
            @Override
            protected void onHandlerNext(BaseResponse<OrderDetailBean> response) {
                OrderDetailBean order = response.data;
                // Glide loads the order image into iv_img, bound to the activity's lifecycle.
                Glide.with(getActivity()).load(order.img).into((ImageView) view.findViewById(R.id.iv_img));
                ((TextView) view.findViewById(R.id.tv_title)).setText(order.subject);
                ((TextView) view.findViewById(R.id.tv_order_id)).setText("订单编号：" + order.order_no);
                ((TextView) view.findViewById(R.id.tv_price)).setText("订单金额：￥" + order.amount / 100.0);
                ((TextView) view.findViewById(R.id.tv_status)).setText("订单状态：" + STATUS[Integer.parseInt(order.status)]);
                ((TextView) view.findViewById(R.id.tv_create_time)).setText("下单时间：" + order.createTime);
                ((TextView) view.findViewById(R.id.tv_extra)).setText("留言：" + (order.extra == null ? "" : order.extra));
                // With no returnInfo, tv_return is left untouched. Otherwise name and description
                // are joined, so name A with description B reads 回报：A（B）.
                if (order.returnInfo != null) {
                    TextView returnView = (TextView) view.findViewById(R.id.tv_return);
                    returnView.setText("回报：" + order.returnInfo.return_name + "（" + order.returnInfo.return_desc + "）");
                    returnView.setVisibility(View.VISIBLE);
                }
                // TextUtils.isEmpty treats both null and "" as empty, so either one skips the
                // address row.
                if (!TextUtils.isEmpty(order.receive_address)) {
                    TextView addressView = (TextView) view.findViewById(R.id.tv_address);
                    addressView.setText("收货地址：" + order.receive_address);
                    addressView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
