package com.valvilia.bodhisattva.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import b.a.a.f_2;
import b.a.a.l;

import com.bumptech.glide.load.resource.bitmap.d_2;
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
        // info and info.member must be non-null, because the avatar, remark and source all read
        // from them.
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        f_2 iconRequest = l.b(mContext).a(item.info.member.avatar);
        iconRequest.a(new d_2[]{new CircleTransform(mContext)});
        iconRequest.a(ivIcon);
        ImageView ivImg = helper.getView(R.id.iv_img);
        // Rows are recycled, so the image is hidden for a null or empty share_img and made visible
        // again in the else branch. Dropping either call leaves a previous row's state.
        if (TextUtils.isEmpty(item.info.share_img)) {
            ivImg.setVisibility(View.GONE);
        }else {
            ivImg.setVisibility(View.VISIBLE);

            f_2 request = l.b(mContext).a(item.info.share_img);
            request.c_5(R.drawable.img_banner_def);
            request.a_8(R.anim.fade_in);
            request.a(ivImg);
        }
        // Clicks on iv_icon and tv_transmit go to the adapter's child-click listener, not the
        // row's.
        helper.setText(R.id.tv_title,item.info.title)
            .setText(R.id.tv_remark,item.createTime+" · "+item.info.member.signature)
            .setText(R.id.tv_comment_content,item.content)
            .setText(R.id.tv_source,item.info.member.nickName)
            .addOnClickListener(R.id.iv_icon)
            .addOnClickListener(R.id.tv_transmit);
    }
}
