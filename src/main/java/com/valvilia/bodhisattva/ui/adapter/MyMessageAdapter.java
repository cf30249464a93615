/*
 * Binds each PrivateMessageListBean to a listitem_message_light row in a message overview list. It
 * loads the sender's avatar through Glide with a CircleTransform, so it is drawn round. It then
 * fills nickname, last message content and date from the bean without reformatting them.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.PrivateMessageListBean;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class MyMessageAdapter extends BaseQuickAdapter<PrivateMessageListBean,BaseViewHolder> {

    public MyMessageAdapter(@Nullable List<PrivateMessageListBean> data) {
        super(R.layout.listitem_message_light, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PrivateMessageListBean item) {
        ImageView icon = holder.getView(R.id.iv_icon);
        DrawableRequestBuilder url = Glide.with(mContext).load(item.avatar);
        // The circle transform is set before into() starts the load, so the avatar is cropped
        // before it reaches the view.
        url.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
        url.into(icon);
        // date is shown exactly as the bean holds it. Unlike the notice adapter, no timestamp
        // conversion is applied here.
        holder.setText(R.id.tv_title, item.nickName).setText(R.id.tv_message, item.content).setText(R.id.tv_time, item.date);
    }
}
