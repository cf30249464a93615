/*
 * Fills transaction-record rows with order number, name, creation time and amount, and makes
 * btn_option a click target in every row.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.WalletOrder;

import java.util.List;

/**
 * 交易记录适配器
 */

public class WalletOrderListAdapter extends BaseQuickAdapter<WalletOrder, BaseViewHolder> {
	public WalletOrderListAdapter(@Nullable List<WalletOrder> data) {
		super(R.layout.listitem_wallet_order,data);
	}

	@Override
	protected void convert(BaseViewHolder helper, WalletOrder item) {
		helper.setText(R.id.tv_order_no,"订单号:"+item.order_no)
				.setText(R.id.tv_name,item.pname)
				.setText(R.id.tv_time,"创建时间:"+item.createTime)
				.setText(R.id.tv_num,item.amount+"元")
				.addOnClickListener(R.id.btn_option);

		// Only type 1 orders get a visible, clickable project-detail button; other types set it
		// GONE so it leaves no gap.
		if (item.type == 1) {
			helper.setVisible(R.id.btn_project_detail,true)
					.addOnClickListener(R.id.btn_project_detail);
		} else {
			helper.setGone(R.id.btn_project_detail,false);
		}
	}
}
