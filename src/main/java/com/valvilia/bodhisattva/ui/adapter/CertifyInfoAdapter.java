/*
 * Binds each Authenticator to a row with a circle-cropped icon loaded by Glide, the name, the
 * creation time, the text content and a tag made from between with a leading #.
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
import com.valvilia.bodhisattva.bean.Authenticator;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

/**
 * Description: 证实列表adapter
 */
public class CertifyInfoAdapter extends BaseQuickAdapter<Authenticator,BaseViewHolder> {


    public CertifyInfoAdapter(@Nullable List<Authenticator> data) {
        super(R.layout.listitem_certify_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Authenticator item) {
        ImageView head = helper.getView(R.id.iv_head);
        DrawableRequestBuilder request = Glide.with(mContext).load(item.icon);
        // The default avatar stands in while the icon loads; no error image is set, so a failed
        // load leaves no avatar fallback.
        request.placeholder(R.drawable.ic_avatar_def);
        request.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
        request.into(head);
        // concat needs between to be non-null; for between "x" the tag reads #x.
        helper.setText(R.id.tv_name,item.name)
                .setText(R.id.tv_time,item.createTime)
                .setText(R.id.tv_info,item.content)
                .setText(R.id.tv_tag,"#".concat(item.between));
    }
}
