/*
 * Binds each conversation in a message list to one row showing a circular image, a subject and a
 * one-line preview of the content.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Message;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class MessagesAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    /**
     * Passed as both dimensions to override, so every row's image is decoded at this one square
     * size before CircleTransform crops it.
     */
    private int avatarSize = DisplayUtils.dip2px(48.0F);

    public MessagesAdapter(@Nullable List<Message> data) {
        super(R.layout.listitem_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(mContext)
                .load(item.img)
                .asBitmap();
        request.override(avatarSize, avatarSize)
                .error(R.mipmap.ic_launcher)//错误图
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})//图形变换
                .into((ImageView) helper.getView(R.id.iv_head));

        // A type of "IMAGE" in any letter case, such as "image", shows "[图片]" in place of the
        // content. Any other type, including null, shows the content text.
        helper.setText(R.id.tv_title, item.subject)
                .setText(R.id.tv_message, "IMAGE".equalsIgnoreCase(item.type) ? "[图片]" : item.content);
    }
}
