/*
 * Lays out information tags in a four-column grid, sizing each tag view in code rather than from
 * the layout. The constructor derives one column width from the width passed in, and convert
 * applies it with fixed top and side margins. Only the griditem_tag01 layout enables a delete
 * icon, shown for tags whose status is 1.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.InformationTagBean;
import com.valvilia.bodhisattva.utils.DisplayUtils;

import java.util.List;

/**
 * 资讯标签适配器
 */

public class TagGridAdapter extends BaseQuickAdapter<InformationTagBean, BaseViewHolder> {
	private int topMargin, sideMargin, itemWidth;
	private boolean deletable = false;

	public TagGridAdapter(@LayoutRes int layoutResId, @Nullable List<InformationTagBean> data, int itemWidth) {
		super(layoutResId, data);
		deletable = (layoutResId == R.layout.griditem_tag01);
		topMargin = DisplayUtils.dip2px(12.0F);
		sideMargin = DisplayUtils.dip2px(10.0F);
		// Four columns share three side gaps: with a passed width of 1080 and a sideMargin of 30
		// px, each tag gets (1080 - 90) / 4 = 247 px, and integer division drops any remainder.
		this.itemWidth = (itemWidth - sideMargin * 3) / 4;
	}

	@Override
	protected void convert(BaseViewHolder helper, InformationTagBean item) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 每行最后一列不留右边距
		params.rightMargin = (helper.getPosition() + 1) % 4 == 0 ? 0 : sideMargin;
		params.topMargin = topMargin;
		TextView textView = (TextView) helper.itemView.findViewById(R.id.tv_tag);
		textView.setLayoutParams(params);
		textView.setText(item.name);
		// For any other layout iv_del is never touched.
		if (deletable) {
			if (item.status == 1) {
				helper.setVisible(R.id.iv_del, true)
						.addOnClickListener(R.id.iv_del);
			} else {
				helper.setVisible(R.id.iv_del, false);
			}
		}
		helper.addOnClickListener(R.id.tv_tag);
	}
}
