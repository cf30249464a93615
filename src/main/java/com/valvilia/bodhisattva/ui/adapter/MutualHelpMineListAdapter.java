/*
 * Binds each MutualHelpMineBean to a listitem_mutual_help_mine row, filling name, plan title,
 * waiting period and balance. It registers the detail and recharge views as child click targets,
 * so taps on them reach the host list's child-click listener rather than the row click.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.MutualHelpMineBean;

import java.util.List;

public class MutualHelpMineListAdapter extends BaseQuickAdapter<MutualHelpMineBean, BaseViewHolder> {
    public MutualHelpMineListAdapter(@Nullable List<MutualHelpMineBean> data) {
        super(R.layout.listitem_mutual_help_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutualHelpMineBean item) {
        helper.setText(R.id.tv_name, item.id_name)
                .setText(R.id.tv_plan_name, item.title)
                .setText(R.id.tv_wait_day, "等待期:" + item.wait_time + "天")
                .setText(R.id.tv_remaining_tag, item.purchase_money >= 99.00 ? "余额充足" : "余额不足")
                .setText(R.id.tv_remaining_num, item.purchase_money + "元")
                .addOnClickListener(R.id.tv_detail)
                .addOnClickListener(R.id.btn_recharge);
    }
}
