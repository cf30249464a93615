/*
 * Builds the wallet menu grid from plain label strings, forcing each cell to a square of itemSize.
 * The icon above the text is picked by matching the label against four fixed strings, and
 * setTopDrawable loads that icon and attaches it as the top compound drawable.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.widget.DrawableCenterTextView;

import java.util.List;

public class WalletGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
	private int itemSize;

	public WalletGridAdapter(@Nullable List<String> data, int itemSize) {
		super(R.layout.griditem_wallet, data);
		this.itemSize = itemSize;
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		DrawableCenterTextView tv = (DrawableCenterTextView) helper.getView(R.id.tv_item);
		tv.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
		tv.setText(item);

		// A label matching none of the four strings gets no setTopDrawable call, so its compound
		// drawables are left as they were.
		if ("月捐".equals(item)) {
			setTopDrawable(tv, R.drawable.ic_wallet_month_pay);
		} else if ("充值".equals(item)) {
			setTopDrawable(tv, R.drawable.ic_wallet_recharge);
		} else if ("提现".equals(item)) {
			setTopDrawable(tv, R.drawable.ic_wallet_withdraw);
		} else if ("互助".equals(item)) {
			setTopDrawable(tv, R.drawable.ic_mutual_help);
		}
	}

	private void setTopDrawable(DrawableCenterTextView tv, int drawableId) {
		Drawable drawable = ContextCompat.getDrawable(mContext, drawableId);
		// setCompoundDrawables uses the drawable's current bounds, so they are first set here to
		// its minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, drawable, null, null);
	}
}
