/*
 * Lays out a grid of text labels, each in a square cell whose side is the width given at
 * construction. An icon is drawn above the text for five known labels.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.widget.DrawableCenterTextView;

import java.util.List;

public class MutualHelpGridAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int itemWidth;

    public MutualHelpGridAdapter(@Nullable List<String> data, int itemWidth) {
        super(R.layout.griditem_wallet, data);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        DrawableCenterTextView tvItem = helper.getView(R.id.tv_item);
        // Fresh params on each bind force the cell to itemWidth × itemWidth, so 200 gives a 200 ×
        // 200 square whatever the layout file set.
        tvItem.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
        tvItem.setText(item);
        // The label picks its icon by exact match. Any other string sets no icon, so the view
        // keeps whatever compound drawables it already had.
        if ("加入互助".equals(item)) {
            setTopIcon(tvItem, R.drawable.ic_help_plan);
        } else if ("互助公示".equals(item)) {
            setTopIcon(tvItem, R.drawable.ic_help_publicity);
        } else if ("我的互助".equals(item)) {
            setTopIcon(tvItem, R.drawable.ic_help_mine);
        } else if ("大病申请".equals(item)) {
            setTopIcon(tvItem, R.drawable.ic_help_apply);
        } else if ("常见问题".equals(item)) {
            setTopIcon(tvItem, R.drawable.ic_help_question);
        }
    }

    /**
     * setCompoundDrawables draws the drawable with whatever bounds it already has, which is why
     * the bounds are set to the drawable's minimum size first. The icon goes in the top slot, and
     * the other three slots are cleared.
     */
    private void setTopIcon(DrawableCenterTextView view, int iconId) {
        Drawable drawable = ContextCompat.getDrawable(mContext, iconId);
        // 设置边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //设置图片在文字的哪个方向   上
        view.setCompoundDrawables(null, drawable, null, null);
    }
}
