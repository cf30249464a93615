/*
 * Binds information items into a single light row layout holding the author avatar, an optional
 * shared image, text fields and action buttons. The layoutType given at construction only decides
 * whether the praise button is shown and clickable.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class InformationLightAdapter extends BaseQuickAdapter<InformationBean.ResultData, BaseViewHolder> {
    /**
     * Fixed for the life of the adapter. Value 2 hides the praise button; any other value
     * registers its click.
     */
    private int layoutType;

    public InformationLightAdapter(List<InformationBean.ResultData> data, int layoutType) {
        super(R.layout.listitem_information_light, data);
        this.layoutType = layoutType;
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationBean.ResultData item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        Glide.with(mContext)
                .load(item.member.avatar)
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .into(ivIcon);
        ImageView ivImg = helper.getView(R.id.iv_img);
        // A null or empty share_img hides the image. Otherwise the image is made visible again,
        // since a recycled row may have hidden it, and then loaded with a placeholder and a
        // fade-in.
        if (TextUtils.isEmpty(item.share_img)) {
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            DrawableRequestBuilder request = Glide.with(mContext).load(item.share_img);
            request.placeholder(R.drawable.img_banner_def)
                    .animate(R.anim.fade_in)
                    .into(ivImg);
        }

        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_remark, item.date + " · " + item.member.signature)
                .setText(R.id.tv_source, item.member.nickName)
                .addOnClickListener(R.id.iv_icon)
                .addOnClickListener(R.id.tv_transmit)
                .addOnClickListener(R.id.tv_comment);

        // With type 2 the praise view is hidden and gets no click handler; with any other type its
        // click is reported through the child click listener like the other actions.
        if (layoutType == 2) {
            helper.setGone(R.id.tv_praise, false);
        } else {
            helper.addOnClickListener(R.id.tv_praise);
        }
    }
}
