/*
 * Binds a list of comment beans into one fixed row layout, one row per comment, with no view types
 * and no child click targets.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.InformationCommentBean;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class InformationCommentAdapter extends BaseQuickAdapter<InformationCommentBean, BaseViewHolder>{
    public InformationCommentAdapter(List<InformationCommentBean> data) {
        super(R.layout.listitem_detail_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationCommentBean item) {
        // Binds the avatar through CircleTransform, then the nickname and content.
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        Glide.with(mContext).load(item.f_avatar)
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                .into(ivIcon);
        // The date string is set as it arrives, whereas the feed adapter passes its date through
        // TimeUtils first.
        helper.setText(R.id.tv_nickname, item.f_nickName)
                .setText(R.id.tv_comment_content, item.content)
                .setText(R.id.tv_time, item.date);
    }
}
