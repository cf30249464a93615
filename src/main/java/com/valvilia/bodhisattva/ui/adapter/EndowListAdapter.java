/*
 * Binds donation records to rows of labeled text fields. When showStatus is set, each row also
 * gets a corner label for delivery status and a cancel button. showStatus is fixed at
 * construction, so one adapter shows the status on every row or on none.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Endow;
import com.valvilia.bodhisattva.widget.CornerLabelView;

import java.util.List;

/**
 * Description: 捐赠品的适配器
 */
public class EndowListAdapter extends BaseQuickAdapter<Endow, BaseViewHolder> {

    /**
     * Chosen once per adapter; it controls both the status label and the cancel button.
     */
    private boolean showStatus;

    public EndowListAdapter(@Nullable List<Endow> data,boolean showStatus) {
        super(R.layout.listitem_endow, data);
        this.showStatus = showStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, Endow item) {
        helper.setText(R.id.tv_order_id,"捐赠编号："+item.order_no)
                .setText(R.id.tv_endow_name,"捐赠物品："+item.name)
                .setText(R.id.tv_contact_name,"联系人："+item.nickName)
                .setText(R.id.tv_contact_tel,"联系电话："+item.phone)
                .setText(R.id.tv_create_time,"捐赠日期："+item.createTime)
                .setText(R.id.tv_number,"数量："+item.num);
        CornerLabelView labelView = helper.getView(R.id.iv_img_status);
        if (showStatus) {
            labelView.setVisibility(View.VISIBLE);
            // Status 0 shows 寄送中 in gray and 1 shows 已送达 in the primary colour. Any other value
            // leaves the label text and colour as they were last bound on this recycled view.
            if (item.status == 0) {
                labelView.setText("寄送中");
                labelView.setVisibility(View.VISIBLE);
                labelView.setColorRes(R.color.gray);
            }else if (item.status == 1) {
                labelView.setText("已送达");
                labelView.setVisibility(View.VISIBLE);
                labelView.setColorRes(R.color.colorPrimary);
            }
            // setVisible with true shows the cancel button, and its clicks reach the adapter's
            // child click listener.
            helper.setVisible(R.id.btn_order_cancel,true)
                .addOnClickListener(R.id.btn_order_cancel);
        }else {
            labelView.setVisibility(View.GONE);
            // setGone with false removes the button from the layout rather than only hiding it.
            helper.setGone(R.id.btn_order_cancel,false);
        }

    }
}
