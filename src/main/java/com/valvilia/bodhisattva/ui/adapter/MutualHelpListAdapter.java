/*
 * Binds help-plan entries into one row layout with an image, a title, two condition lines and a
 * join button.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.MutualHelpListBean;

import java.util.List;

public class MutualHelpListAdapter extends BaseQuickAdapter<MutualHelpListBean, BaseViewHolder> {
    public MutualHelpListAdapter(@Nullable List<MutualHelpListBean> data) {
        super(R.layout.listitem_mutual_help, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutualHelpListBean item) {
        // img_help_paln_01 shows while the image loads; no error image is set.
        DrawableRequestBuilder request = Glide.with(mContext).load(item.img);
        request.placeholder(R.drawable.img_help_paln_01)//占位图
                .into((ImageView) helper.getView(R.id.iv_img));

        // The join button's click goes to the adapter's item-child click listener, separate from
        // the row click.
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_condition1, item.content)
                .setText(R.id.tv_condition2, item.describe)
                .addOnClickListener(R.id.btn_join);
    }
}
