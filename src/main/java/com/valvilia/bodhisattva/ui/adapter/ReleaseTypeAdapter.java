/*
 * Binds each release-type entry to a row of listitem_release_type, filling an icon, a name and a
 * remark. The icon is either a bundled resource cropped by CircleTransform or whatever item.icon
 * points to, loaded as is.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.ReleaseTypeBean;
import com.valvilia.bodhisattva.widget.CircleTransform;

public class ReleaseTypeAdapter extends BaseQuickAdapter<ReleaseTypeBean, BaseViewHolder> {
	@Override
	protected void convert(BaseViewHolder helper, ReleaseTypeBean item) {
		ImageView iv = helper.getView(R.id.iv_icon);
		// An iconResId of -1 marks entries without a bundled icon, which fall through to loading
		// item.icon uncropped.
		if (item.iconResId != -1) {
			DrawableRequestBuilder request = Glide.with(mContext).load(Integer.valueOf(item.iconResId));
			request.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
			request.into(iv);
		} else {
			Glide.with(mContext)
					.load(item.icon)
					.into(iv);
		}
		helper.setText(R.id.tv_name, item.name)
				.setText(R.id.tv_remark, item.remark);
	}

	public ReleaseTypeAdapter() {
		super(R.layout.listitem_release_type);
	}
}
