/*
 * Draws the keys of an on-screen number pad from strings: an empty string is a blank gray key,
 * "del" is a gray key showing a delete icon, and any other string is a white key showing its own
 * text. The delete icon is loaded on first use and kept in deleteIcon for later binds.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.widget.DrawableCenterTextView;

import java.util.List;

public class WalletInputAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
	private Drawable deleteIcon;
	private int itemSize;
	public WalletInputAdapter(@Nullable List<String> data, int itemSize) {
		super(R.layout.griditem_wallet_input, data);
		this.itemSize = itemSize;
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		TextView tv = (DrawableCenterTextView) helper.getView(R.id.tv_item);
		// Each key is one pixel narrower than itemSize and half as tall, so an itemSize of 200
		// gives 199 by 100.
		tv.setLayoutParams(new ViewGroup.LayoutParams(itemSize-1, itemSize/2));
		if ("".equals(item)) {
			tv.setText("");
			tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
		} else if ("del".equals(item)) {
			tv.setText("");
			tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
			if (deleteIcon == null) {
				deleteIcon = ContextCompat.getDrawable(mContext, R.drawable.ic_key_del);
			}
			tv.setCompoundDrawablesWithIntrinsicBounds(deleteIcon,null,null,null);
		} else {
			tv.setText(item);
			tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		}
	}
}
