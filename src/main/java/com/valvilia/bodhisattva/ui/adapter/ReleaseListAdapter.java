/*
 * Binds each ReleaseListBean, a project the user started, to a listitem_release_list row. It
 * prefixes the name with a category label from type, formats creation time, target amount, return
 * flag, days and contact, then shows buttons and a corner label according to status. The two
 * buttons are registered as child click targets. Their text and meaning change with status, so the
 * host's click handler has to check the item's status too.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.widget.CornerLabelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReleaseListAdapter extends BaseQuickAdapter<ReleaseListBean, BaseViewHolder> {

    /**
     * createTime is read as seconds and multiplied by 1000L before formatting, in the default
     * locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ReleaseListAdapter(@Nullable List<ReleaseListBean> data) {
        super(R.layout.listitem_release_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReleaseListBean item) {

        // Type 7 is labeled business and 8 serious illness. Every other value, including 0, falls
        // back to charity.
        String type = "";
        if (item.type == 7) {
            type = "【商业】";
        } else if (item.type == 8) {
            type = "【大病】";
        } else {
            type = "【慈善】";
        }

        // amount is divided by 100 before the 元 suffix is added. is_return is 有 only when it
        // equals exactly 1.
        helper.setText(R.id.tv_release_time, "发起时间：" + dateFormat.format(new Date(item.createTime * 1000L)))
                .setText(R.id.tv_title, type + item.name)
                .setText(R.id.tv_price, "目标金额：" + (item.amount / 100) + "元")
                .setText(R.id.tv_is_return, "是否有实物回报：" + (item.is_return == 1 ? "有" : "无"))
                .setText(R.id.tv_day, "发布天数：" + item.day)
                .setText(R.id.tv_creator, "发起人：" + item.contact)
                .addOnClickListener(R.id.btn_release_cancel)
                .addOnClickListener(R.id.btn_release_option);

        Button btnRelease = helper.getView(R.id.btn_release_cancel);
        Button btnEdit = helper.getView(R.id.btn_release_option);
        CornerLabelView cornerImg = helper.getView(R.id.iv_img_status);
        // Each status branch sets the views it depends on, because recycled rows would otherwise
        // keep the buttons or label of their previous item. Statuses 0, 1 and 2 show no corner
        // label.
        if (item.status == 0) {
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setText("编辑");

            btnRelease.setText("撤销发起");
            btnRelease.setVisibility(View.VISIBLE);

            cornerImg.setVisibility(View.GONE);
        } else if (item.status == 1) {
            btnEdit.setVisibility(View.GONE);
            cornerImg.setVisibility(View.GONE);
            btnRelease.setVisibility(View.GONE);
        } else if (item.status == 2) {
            btnEdit.setVisibility(View.GONE);
            cornerImg.setVisibility(View.GONE);
            btnRelease.setVisibility(View.GONE);
        } else if (item.status == 3) {
            //已上线
            btnEdit.setVisibility(View.GONE);
            cornerImg.setVisibility(View.GONE);
            btnRelease.setVisibility(View.GONE);
            cornerImg.setText("已上线");
            cornerImg.setVisibility(View.VISIBLE);
            cornerImg.setColorRes(R.color.colorPrimary);
        } else if (item.status == 4) {
            //待提现
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setText("提现");

            btnRelease.setVisibility(View.GONE);

            cornerImg.setText("待提现");
            cornerImg.setVisibility(View.VISIBLE);
            cornerImg.setColorRes(R.color.colorPrimary);
        } else if (item.status == 5) {
            //提现中
            btnEdit.setVisibility(View.GONE);

            btnRelease.setVisibility(View.GONE);

            cornerImg.setText("提现中");
            cornerImg.setVisibility(View.VISIBLE);
            cornerImg.setColorRes(R.color.colorPrimary);
        } else if (item.status == 6) {
            //已提现
            btnEdit.setVisibility(View.GONE);

            // The release button is reused as delete for withdrawn projects, and the gray label
            // marks them as finished.
            btnRelease.setText("删除");
            btnRelease.setVisibility(View.VISIBLE);

            cornerImg.setText("已提现");
            cornerImg.setVisibility(View.VISIBLE);
            cornerImg.setColorRes(R.color.gray);

        } else if (item.status == 8) {
            //结束中
            btnEdit.setVisibility(View.GONE);
            cornerImg.setVisibility(View.GONE);
            btnRelease.setVisibility(View.GONE);
            // As with status 3, the label ends up visible with 结束中, and both buttons stay hidden.
            cornerImg.setText("结束中");
            cornerImg.setVisibility(View.VISIBLE);
            cornerImg.setColorRes(R.color.colorPrimary);
        }


    }
}
