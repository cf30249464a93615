/*
 * Binds each NoticesBean to a listitem_notice row, showing its title and subject and formatting
 * its createTime as a local date-time.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.NoticesBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticesAdapter extends BaseQuickAdapter<NoticesBean, BaseViewHolder> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public NoticesAdapter(@Nullable List<NoticesBean> data) {
        super(R.layout.listitem_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticesBean item) {
        // createTime is taken as seconds and scaled to milliseconds, so 1 becomes 1000 ms. The
        // 1000L keeps the multiplication in long arithmetic.
        helper.setText(R.id.tv_time, dateFormat.format(new Date(item.createTime *1000L)))
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.subject);
    }
}
