/*
 * Binds a list of image paths to square grid cells of one caller-given size, each loaded as a
 * bitmap at that size. Each cell has a delete icon that is either removed or wired to the
 * adapter's child click listener.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;

import java.util.List;

/**
 * Description: 图片选择列表adapter
 */
public class ImgGridAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

    private int imageSize;

    /**
     * Can only be set through the three-argument constructor; when true, the delete icon is
     * removed from every cell.
     */
    private boolean hideDelete = false;

    public ImgGridAdapter(@Nullable List<String> data,int imgSize) {
        super(R.layout.griditem_img, data);
        this.imageSize = imgSize;
    }

    public ImgGridAdapter(@Nullable List<String> data,int imgSize,boolean hideDelete) {
        super(R.layout.griditem_img, data);
        this.imageSize = imgSize;
        this.hideDelete = hideDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final ImageView iv = helper.getView(R.id.iv_img);
        // Square params are set before loading so the cell matches the size requested through
        // override.
        iv.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
        // With hideDelete false, the icon keeps its layout visibility and only gets a click
        // listener; since the flag is fixed per adapter, recycled cells never need it shown again.
        if (hideDelete) {
            helper.setGone(R.id.iv_del,false);
        } else {
            helper.addOnClickListener(R.id.iv_del);
        }
        BitmapTypeRequest<String> request = Glide.with(mContext).load(item).asBitmap();
        request.placeholder(R.drawable.img_banner_def);
        request.animate(R.anim.fade_in);
        request.override(imageSize, imageSize);
        request.into(new BitmapImageViewTarget(iv));
    }

}
