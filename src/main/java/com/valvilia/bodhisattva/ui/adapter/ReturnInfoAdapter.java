/*
 * Renders each return option of a listing as a row showing its name, support amount and
 * description, plus an image only for entries flagged as physical. A flag fixed at construction
 * decides whether the row's edit and delete views are hidden or wired as child click targets,
 * while iv_img is a click target in every row.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.ReturnInfo;

import java.util.List;

public class ReturnInfoAdapter extends BaseQuickAdapter<ReturnInfo, BaseViewHolder> {
	private boolean editMode = false;

	public ReturnInfoAdapter(@Nullable List<ReturnInfo> data) {
		super(R.layout.listitem_return_info, data);
	}

	public ReturnInfoAdapter(@Nullable List<ReturnInfo> data,boolean isEditMode) {
		super(R.layout.listitem_return_info, data);
		this.editMode = isEditMode;
	}

	@Override
	protected void convert(BaseViewHolder helper, ReturnInfo item) {
		helper.setText(R.id.tv_return_name, "回报名称：" + item.returnName)
				.setText(R.id.tv_return_num, "支持金额：" + item.returnPrice + "元")
				.setText(R.id.tv_return_info, "回报内容：" + item.returnDesc)
				.addOnClickListener(R.id.iv_img);

		ImageView imageView = helper.getView(R.id.iv_img);
		// A physical value of 1 shows the image with img_banner_def as its placeholder; any other
		// value sets the image GONE so it takes no space.
		if (item.physical == 1) {
			imageView.setVisibility(View.VISIBLE);
			DrawableRequestBuilder request = Glide.with(mContext).load(item.returnImg);
			request.placeholder(R.drawable.img_banner_def);
			request.into(imageView);
			helper.setText(R.id.tv_is_return, "是否有实物回报：有");
		} else {
			imageView.setVisibility(View.GONE);
			helper.setText(R.id.tv_is_return, "是否有实物回报：没有");
		}

		// With editMode true, setGone(..., false) hides both views; only when it is false do they
		// report clicks.
		if (editMode) {
			helper.setGone(R.id.tv_info_edit,false)
					.setGone(R.id.tv_info_del,false);
		} else {
			helper.addOnClickListener(R.id.tv_info_edit)
					.addOnClickListener(R.id.tv_info_del);
		}
	}
}
