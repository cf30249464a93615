/*
 * Binds recommended items into one row layout that shows a title and, when the item has one, a
 * shared image.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.InformationRecommend;

import java.util.List;

public class InformationRecommendAdapter extends BaseQuickAdapter<InformationRecommend.ResultData, BaseViewHolder> {
    public InformationRecommendAdapter(List<InformationRecommend.ResultData> data) {
        super(R.layout.listitem_remomend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationRecommend.ResultData item) {
        ImageView ivImg = helper.getView(R.id.iv_img);

        // A null or empty share_img hides the image view entirely, so the row shrinks to its
        // title. A non-empty one restores visibility before loading, because the view may come
        // from a row that hid it.
        if (TextUtils.isEmpty(item.share_img)) {
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            DrawableRequestBuilder request = Glide.with(mContext).load(item.share_img);
            request.placeholder(R.drawable.img_banner_def)
                    .animate(R.anim.fade_in)
                    .into(ivImg);
        }
        helper.setText(R.id.tv_title, item.title);
    }
}
