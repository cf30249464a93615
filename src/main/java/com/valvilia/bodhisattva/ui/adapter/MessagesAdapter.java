package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import b.a.a.l;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Message;
import com.valvilia.bodhisattva.util.DisplayUtil;
import com.valvilia.bodhisattva.widget.AvatarTransformation;

import java.util.List;

public class MessagesAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    private int avatarSize = DisplayUtil.dip2px(48.0F);

    public MessagesAdapter(@Nullable List<Message> data) {
        super(R.layout.listitem_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        b.a.a.b_2 request = l.b(mContext)
                .a(item.img)
                .g();
        // Requests the 48dp avatar size on both sides.
        request.a_11(avatarSize, avatarSize)
                .b_5(R.mipmap.ic_launcher)//错误图
                .a(new BitmapTransformation[]{new AvatarTransformation(mContext)})//图形变换
                .a((ImageView) helper.getView(R.id.iv_head));

        helper.setText(R.id.tv_title, item.subject)
                .setText(R.id.tv_message, "IMAGE".equalsIgnoreCase(item.type) ? "[图片]" : item.content);
    }
}
