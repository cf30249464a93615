/*
 * Binds each Order to a listitem_order row. It loads the order image, fills order number, subject,
 * return flag, creation time and price, and sets up a corner status label and two action buttons.
 * What the label and buttons show depends on the project status p_status, then on the order
 * status, then on the OrderFilter passed in through setOrderFilter. Both buttons are registered as
 * child click targets. The host's child-click handler therefore has to read the same item fields
 * to know which action a button stands for, because its text changes per row.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Order;
import com.valvilia.bodhisattva.misc.OrderFilter;
import com.valvilia.bodhisattva.widget.CornerLabelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单列表 adapter
 */

public class OrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    /**
     * Shared by every row bind. It formats the raw createTime of each order in the default locale
     * and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Null until setOrderFilter is called. Null and every filter other than ORDER_ALL take the
     * same path in convert.
     */
    OrderFilter orderFilter;

    public OrderListAdapter(@Nullable List<Order> data) {
        super(R.layout.listitem_order, data);
    }

    /**
     * Affects only rows bound after the call. Rows already on screen keep their old state until
     * they are bound again, for example after the host notifies a data change.
     */
    public void setOrderFilter(OrderFilter orderFilter) {
        this.orderFilter = orderFilter;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        // Caches the image on disk (DiskCacheStrategy.ALL) and falls back to the launcher icon if
        // the load fails. No placeholder is set, so the view is blank until the image arrives.
        DrawableRequestBuilder url = Glide.with(mContext).load(item.img);
        url.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        url.error(R.mipmap.ic_launcher);
        url.into((ImageView) helper.getView(R.id.iv_img));

        // createTime is passed to Date unscaled, so it is read as milliseconds. amount is divided
        // by 100.0: 1250 shows ￥12.5, and 1200 shows ￥12.0.
        helper.setText(R.id.tv_order_id, item.order_no)
                .setText(R.id.tv_title, item.subject)
                .setText(R.id.tv_pay_back, "是否回报：" + (item.require_return == 1 ? "是" : "否"))
                .setText(R.id.tv_create_time, dateFormat.format(new Date(item.createTime)))
                .setText(R.id.tv_price, "￥" + item.amount / 100.0)
                .addOnClickListener(R.id.btn_order_support)
                .addOnClickListener(R.id.btn_order_cancel);
        // Rows are recycled, so every branch below sets the visibility and text of the label and
        // both buttons it relies on. Otherwise a row would keep what its previous item showed.
        CornerLabelView cornerLabelView = helper.getView(R.id.iv_img_status);
        // A project status of "0" is checked first and wins over the order status and the filter.
        // Such rows always show a gray 已结束 label with 查看项目 and 删除订单.
        if ("0".equals(item.p_status)) {
            cornerLabelView.setText("已结束");
            cornerLabelView.setVisibility(View.VISIBLE);
            cornerLabelView.setColorRes(R.color.gray);
            helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
            ((Button) helper.getView(R.id.btn_order_support)).setText("查看项目");
            helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
            ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
        } else {
            // Only the ORDER_ALL filter shows the corner label, because the rows there mix order
            // states. With any other filter the state is implied, so the label is hidden.
            if (orderFilter != null && orderFilter == OrderFilter.ORDER_ALL) {
                //全部
                if (item.status == 1) {
                    //已付款
                    cornerLabelView.setText("已付款");
                    cornerLabelView.setVisibility(View.VISIBLE);
                    cornerLabelView.setColorRes(R.color.colorPrimary);

                    helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_support)).setText("查看项目");

                    helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
                } else if (item.status == 2) {
                    //退款中
                    cornerLabelView.setText("退款中");
                    cornerLabelView.setVisibility(View.VISIBLE);
                    cornerLabelView.setColorRes(R.color.colorPrimary);

                    helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_support)).setText("查看项目");
                    // INVISIBLE rather than GONE keeps the button's space, so the support button
                    // stays where it is in a refunding row.
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.INVISIBLE);
                } else if (item.status == 3) {
                    //已退款
                    cornerLabelView.setText("已退款");
                    cornerLabelView.setVisibility(View.VISIBLE);

                    helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_support)).setText("查看项目");
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
                } else {
                    //待付款
                    cornerLabelView.setText("待付款");
                    cornerLabelView.setVisibility(View.VISIBLE);
                    cornerLabelView.setColorRes(R.color.colorPrimary);

                    helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_support)).setText("支持");
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
                }
            } else {
                // Outside the all-orders view the corner label is removed entirely, and only the
                // buttons show the state.
                cornerLabelView.setVisibility(View.GONE);
                if (item.status == 1) {
                    //已付款
                    helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_support)).setText("查看项目");
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
                } else if (item.status == 2) {
                    //退款中
                    helper.getView(R.id.btn_order_support).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.INVISIBLE);
                } else if (item.status == 3) {
                    //已退款
                    helper.getView(R.id.btn_order_support).setVisibility(View.INVISIBLE);
                    // A refunded order can only be deleted. The support button is hidden but keeps
                    // its space.
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
                } else {
                    //待付款
                    helper.getView(R.id.btn_order_support).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_support)).setText("支持");
                    helper.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                    ((Button) helper.getView(R.id.btn_order_cancel)).setText("删除订单");
                }

            }

        }

    }
}
