package com.valvilia.bodhisattva.ui.adapter;

import android.widget.ImageView;

import b.a.a.f_2;
import b.a.a.l;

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
		// -1 means there is no local icon, so the remote icon is loaded instead. Only the local
		// resource gets the circle transform.
		if (item.iconResId != -1) {
			f_2 request = l.b(mContext).a(Integer.valueOf(item.iconResId));
			request.a(new BitmapTransformation[]{new CircleTransform(mContext)});
			request.a(iv);
		} else {
			l.b(mContext)
					.a(item.icon)
					.a(iv);
		}
		helper.setText(R.id.tv_name, item.name)
				.setText(R.id.tv_remark, item.remark);
	}

	protected ReleaseTypeAdapter() {
		super(0);
	}
}
