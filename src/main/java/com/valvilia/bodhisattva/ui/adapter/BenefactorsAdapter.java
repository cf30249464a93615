/*
 * Binds each Benefactor to a list row showing a circle-cropped avatar, the nickname, the pay time
 * and the supported amount in yuan.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Benefactor;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class BenefactorsAdapter extends BaseQuickAdapter<Benefactor,BaseViewHolder>{

    /**
     * Avatar edge in pixels, fixed at 40dp when the adapter is built, so Glide decodes each avatar
     * at that size instead of its full resolution.
     */
    private int imageSize;

    public BenefactorsAdapter(@Nullable List<Benefactor> data) {
        super(R.layout.listitem_benefactor, data);
        imageSize = DisplayUtils.dip2px(40.0F);
    }

    @Override
    protected void convert(BaseViewHolder helper, Benefactor item) {
        ImageView head = helper.getView(R.id.iv_head);
        BitmapRequestBuilder request = Glide.with(mContext).load(item.image).asBitmap();
        request.override(imageSize, imageSize);
        request.placeholder(R.drawable.ic_avatar_def);
        // Placeholder and error use the same default avatar, so a row shows it while loading and
        // when the image cannot be loaded.
        request.error(R.drawable.ic_avatar_def);
        request.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
        request.animate(R.anim.fade_in);
        request.into(head);
        // The amount is divided by 100.0 before display: 1050 is shown as 支持￥10.5 and 1000 as
        // 支持￥10.0.
        helper.setText(R.id.tv_name,item.nickname)
            .setText(R.id.tv_time,item.payTime)
            .setText(R.id.tv_support_price,"支持￥"+(item.amount /100.0));
    }
}
