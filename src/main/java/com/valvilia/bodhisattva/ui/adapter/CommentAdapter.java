/*
 * Binds comments to rows showing the commented item's author avatar, title, optional share image
 * and the comment text. Each row reads item.info and item.info.member, so both must be present.
 * Clicks on the avatar and the forward button are registered as child clicks for the adapter's
 * listener.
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
import com.valvilia.bodhisattva.bean.CommentBean;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean,BaseViewHolder>{


    public CommentAdapter(List<CommentBean> data) {
        super(R.layout.listitem_information_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        DrawableRequestBuilder iconRequest = Glide.with(mContext).load(item.info.member.avatar);
        iconRequest.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
        iconRequest.into(ivIcon);
        ImageView ivImg = helper.getView(R.id.iv_img);
        // TextUtils.isEmpty treats null and "" alike. The other branch sets the view visible again
        // because a recycled row may still be GONE from an earlier item.
        if (TextUtils.isEmpty(item.info.share_img)) {
            ivImg.setVisibility(View.GONE);
        }else {
            ivImg.setVisibility(View.VISIBLE);

            DrawableRequestBuilder request = Glide.with(mContext).load(item.info.share_img);
            request.placeholder(R.drawable.img_banner_def);
            request.animate(R.anim.fade_in);
            request.into(ivImg);
        }
        helper.setText(R.id.tv_title,item.info.title)
            .setText(R.id.tv_remark,item.createTime+" · "+item.info.member.signature)
            .setText(R.id.tv_comment_content,item.content)
            .setText(R.id.tv_source,item.info.member.nickName)
            .addOnClickListener(R.id.iv_icon)
            .addOnClickListener(R.id.tv_transmit);
    }
}
