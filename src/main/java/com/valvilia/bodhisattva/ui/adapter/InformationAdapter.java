/*
 * Binds the rows of a mixed information feed, choosing one of four layouts per item from the view
 * type the base adapter reports. convert first fills the parts that depend on the type: a
 * three-image grid for types 1 and 3, a single image for types 2 and 4, and the author avatar and
 * signature for types 3 and 4. It then sets the title, source, comment count, read count and time
 * that every type shares. The two private helpers own image visibility, so each bind shows or
 * hides the image slots again on a recycled row.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.utils.TimeUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

/**
 * 资讯页列表适配器
 */

public class InformationAdapter extends BaseMultiItemQuickAdapter<InformationBean.ResultData, BaseViewHolder> {
    /**
     * The context argument is not read; image loading uses the base adapter's own mContext. The
     * four registrations map each view type to a layout, so an item of any other type has no
     * layout here.
     */
    public InformationAdapter(Context context) {
        super(null);
        addItemType(1, R.layout.listitem_information01);
        addItemType(2, R.layout.listitem_information02);
        addItemType(3, R.layout.listitem_information03);
        addItemType(4, R.layout.listitem_information04);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationBean.ResultData item) {
        // Types 3 and 4 register iv_icon and tv_attention as child clicks, which the base adapter
        // reports to its item-child click listener; types 1 and 2 register none.
        switch (helper.getItemViewType()) {
            case 1:
                bindImageGrid(helper, item.img_list);
                break;
            case 2:
                bindSingleImage(helper, item.img_list);
                break;
            case 3:
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                // The avatar passes through CircleTransform, so it is drawn as that transform
                // crops it rather than as loaded.
                Glide.with(mContext)
                        .load(item.member.avatar)
                        .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                        .into(ivIcon);
                helper.setText(R.id.tv_remark, item.member.signature)
                        .addOnClickListener(R.id.iv_icon)
                        .addOnClickListener(R.id.tv_attention);
                bindImageGrid(helper, item.img_list);
                break;
            case 4:
                ImageView ivIcon2 = helper.getView(R.id.iv_icon);
                bindSingleImage(helper, item.img_list);
                Glide.with(mContext)
                        .load(item.member.avatar)
                        .transform(new BitmapTransformation[]{new CircleTransform(mContext)})
                        .into(ivIcon2);
                helper.setText(R.id.tv_remark, item.member.signature)
                        .addOnClickListener(R.id.iv_icon)
                        .addOnClickListener(R.id.tv_attention);
                break;
        }
        // This runs after the switch for every type, so each of the four layouts needs all five of
        // these ids. The counts are joined to text, so t_num 12 becomes "12评论".
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_source, item.member.nickName)
                .setText(R.id.tv_comment, item.t_num+"评论")
                .setText(R.id.tv_read_num, item.r_num+"阅读数")
                .setText(R.id.tv_update_time, TimeUtils.getTimeDistance(item.date));
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Fills up to three slots from the list by index. A null list hides all three. Slot i shows
     * only when the list has more than i entries and entry i is non-empty. For ["a", ""], slot 1
     * loads "a", slot 2 hides because its string is empty, and slot 3 hides because the size is 2.
     * Entries past the third are ignored.
     */
    private void bindImageGrid(BaseViewHolder helper, List<String> imgList) {
        if (imgList == null) {
            helper.setGone(R.id.iv_img01, false);
            helper.setGone(R.id.iv_img02, false);
            helper.setGone(R.id.iv_img03, false);
            return;
        }

        if (imgList.size() > 0 && !TextUtils.isEmpty(imgList.get(0))) {
            // Making the slot visible again matters because a recycled row may still have it
            // hidden from an earlier item.
            helper.setVisible(R.id.iv_img01, true);
            DrawableRequestBuilder request = Glide.with(mContext).load(imgList.get(0));
            request.placeholder(R.drawable.img_banner_def)
                    .animate(R.anim.fade_in)
                    .into((ImageView) helper.getView(R.id.iv_img01));
        } else {
            helper.setGone(R.id.iv_img01, false);
        }

        if (imgList.size() > 1 && !TextUtils.isEmpty(imgList.get(1))) {
            helper.setVisible(R.id.iv_img02, true);
            DrawableRequestBuilder request = Glide.with(mContext).load(imgList.get(1));
            request.placeholder(R.drawable.img_banner_def)
                    .animate(R.anim.fade_in)
                    .into((ImageView) helper.getView(R.id.iv_img02));
        } else {
            helper.setGone(R.id.iv_img02, false);
        }

        if (imgList.size() > 2 && !TextUtils.isEmpty(imgList.get(2))) {
            helper.setVisible(R.id.iv_img03, true);
            DrawableRequestBuilder request = Glide.with(mContext).load(imgList.get(2));
            request.placeholder(R.drawable.img_banner_def)
                    .animate(R.anim.fade_in)
                    .into((ImageView) helper.getView(R.id.iv_img03));
        } else {
            helper.setGone(R.id.iv_img03, false);
        }
    }

    /**
     * Uses only the first entry. A null or empty list, or an empty first string, hides the image,
     * and anything after index 0 is ignored.
     */
    private void bindSingleImage(BaseViewHolder helper, List<String> imgList) {
        ImageView ivImg = helper.getView(R.id.iv_img01);
        if (imgList == null || imgList.size() == 0 || TextUtils.isEmpty(imgList.get(0))) {
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            DrawableRequestBuilder request = Glide.with(mContext).load(imgList.get(0));
            request.placeholder(R.drawable.img_banner_def)
                    .animate(R.anim.fade_in)
                    .into(ivImg);
        }
    }
}
