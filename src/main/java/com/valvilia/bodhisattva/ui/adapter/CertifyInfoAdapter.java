package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import b.a.a.f_2;
import b.a.a.l;

import com.bumptech.glide.load.resource.bitmap.d_2;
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

    /**
     * Binds one confirmer row: round avatar, name, time, message and tag.
     */
    @Override
    protected void convert(BaseViewHolder helper, Authenticator item) {
        ImageView head = helper.getView(R.id.iv_head);
        f_2 request = l.b(mContext).a(item.icon);
        request.c_5(R.drawable.ic_avatar_def);
        request.a(new d_2[]{new CircleTransform(mContext)});
        request.a(head);
        helper.setText(R.id.tv_name,item.name)
                .setText(R.id.tv_time,item.createTime)
                .setText(R.id.tv_info,item.content)
                .setText(R.id.tv_tag,"#".concat(item.between));
    }
}
