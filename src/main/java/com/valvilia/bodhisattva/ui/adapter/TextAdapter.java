/*
 * Shows each TextBean's msg in the tv_text view of a listitem_text row, with no click targets or
 * other state.
 */
package com.valvilia.bodhisattva.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.TextBean;

public class TextAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {
	@Override
	protected void convert(BaseViewHolder helper, TextBean item) {
		helper.setText(R.id.tv_text, item.msg);
	}

	public TextAdapter() {
		super(R.layout.listitem_text);
	}
}
