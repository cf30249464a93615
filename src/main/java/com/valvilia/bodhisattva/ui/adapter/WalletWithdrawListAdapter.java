/*
 * Fills withdrawal rows with order number, amount, status text and time, and decides from the
 * status text whether an option button appears.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.WalletWithdraw;

import java.util.List;

/**
 * 提现列表适配器
 */

public class WalletWithdrawListAdapter extends BaseQuickAdapter<WalletWithdraw, BaseViewHolder> {
	public WalletWithdrawListAdapter(@Nullable List<WalletWithdraw> data) {
		super(R.layout.listitem_wallet_withdraw,data);
	}

	@Override
	protected void convert(BaseViewHolder helper, WalletWithdraw item) {
		helper.setText(R.id.tv_order_no,"订单号:"+item.order_no)
				.setText(R.id.tv_num,"提现金额:"+item.amount+"元")
				.setText(R.id.tv_status,item.status)
				.setText(R.id.tv_time,item.createTime);

		// The status is compared as exact text: only the pending-review string hides btn_option,
		// and every other status, including null, shows it and makes it clickable.
		if ("待审核".equals(item.status)) {
			helper.setGone(R.id.btn_option,false);
		} else {
			helper.setVisible(R.id.btn_option,true)
					.addOnClickListener(R.id.btn_option);
		}
	}
}
