/*
 * Binds an editable list of people to enroll, one row per bean. Typing in the name and ID fields
 * writes straight back into that row's bean. Each field keeps its current TextWatcher in the view
 * tag, so a rebind can detach the previous item's watcher before setting new text. addData appends
 * a row and notifies one insertion; the row labels and the delete button depend on the position at
 * bind time.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.MutualHelpJoinBean;
import com.valvilia.bodhisattva.widget.ClearableEditText;

import java.util.List;

public class MutualHelpJoinAdapter extends BaseQuickAdapter<MutualHelpJoinBean, BaseViewHolder> {
    public MutualHelpJoinAdapter(@Nullable List<MutualHelpJoinBean> data) {
        super(R.layout.listitem_mutual_help_join, data);
    }

    @Override
    public void addData(@NonNull MutualHelpJoinBean data) {
        // Inserting at mData.size() appends, so only the new last row is announced: with two rows,
        // the new bean goes to index 2 and one insertion at 2 is notified.
        int p = mData.size();
        mData.add(p, data);
        notifyItemRangeInserted(p, 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutualHelpJoinBean item) {
        int p = helper.getPosition();
        // Shows a one-based ordinal, so position 0 reads "第1位".
        helper.setText(R.id.tv_index, "第" + (p + 1) + "位")
                .addOnClickListener(R.id.tv_index)
                .addOnClickListener(R.id.tv_recharge_num);

        ClearableEditText etName = helper.getView(R.id.et_name);
        // Detach the watcher of the previously bound item before reuse
        if (etName.getTag() instanceof TextWatcher) {
            etName.removeTextChangedListener((TextWatcher) etName.getTag());
        }
        // The text is set only after the old watcher is gone; otherwise setting it would fire that
        // watcher and copy this item's name into the previous item's bean. A null or empty name is
        // shown as "".
        helper.setText(R.id.et_name, TextUtils.isEmpty(item.id_name) ? "" : item.id_name);
        TextWatcher etNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher holds the item bound now, so every edit is stored in that bean until
                // the view is rebound.
                item.id_name = s.toString();
            }
        };
        etName.addTextChangedListener(etNameWatcher);
        // The tag is how the next bind finds this watcher to remove it.
        etName.setTag(etNameWatcher);

        ClearableEditText etIdCard = helper.getView(R.id.et_id_card);
        if (etIdCard.getTag() instanceof TextWatcher) {
            etIdCard.removeTextChangedListener((TextWatcher) etIdCard.getTag());
        }
        // The ID field follows the same detach-then-set order as the name field, for id_code.
        helper.setText(R.id.et_id_card, TextUtils.isEmpty(item.id_code) ? "" : item.id_code);
        TextWatcher etIdCardWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.id_code = s.toString();
            }
        };
        etIdCard.addTextChangedListener(etIdCardWatcher);
        etIdCard.setTag(etIdCardWatcher);

        TextView tvRechargeNum = helper.getView(R.id.tv_recharge_num);
        // Zero means no amount has been chosen, so the text is cleared and the hint shows; an
        // amount of 50 would show "50元".
        if (item.purchase_money == 0) {
            tvRechargeNum.setText("");
            tvRechargeNum.setHint("请选择充值金额");
        } else {
            tvRechargeNum.setText(item.purchase_money + "元");
        }

        // The first row gets no delete button and no click for it; every other row shows the
        // button and reports its click.
        if (p == 0) {
            helper.setGone(R.id.tv_del, false);
        } else {
            helper.setVisible(R.id.tv_del, true)
                    .addOnClickListener(R.id.tv_del);
        }
    }
}
