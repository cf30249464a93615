/*
 * Binds each PublicityBean to a listitem_mutual_help_publicity row. It loads head_img through
 * Glide into the image view and fills the publicity date, plan title, name and received amount,
 * each with its own label prefix. The detail view is registered as a child click target, so the
 * host list's child-click listener handles its taps.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.PublicityBean;

import java.util.List;

//互助公示
public class MutualHelpPublicityListAdapter extends BaseQuickAdapter<PublicityBean, BaseViewHolder> {
    public MutualHelpPublicityListAdapter(@Nullable List<PublicityBean> data) {
        super(R.layout.listitem_mutual_help_publicity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicityBean item) {
        // The request is built from the adapter's context, given a placeholder, and only started
        // by into(). The banner default therefore shows while head_img loads.
        DrawableRequestBuilder url = Glide.with(mContext).load(item.head_img);
        url.placeholder(R.drawable.img_banner_def);
        url.into((ImageView) helper.getView(R.id.iv_img));
        // receive_money is concatenated as is after the 互助金 label, with no unit or scaling.
        helper.setText(R.id.tv_date, "公示日期:" + item.publicity_time)
                .setText(R.id.tv_participate_mutual_help, item.h_title)
                .setText(R.id.tv_name, "姓名:" + item.name)
                .setText(R.id.tv_number, "互助金:" + item.receive_money)
                .addOnClickListener(R.id.tv_detail);
    }
}
