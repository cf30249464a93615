package com.valvilia.bodhisattva.ui.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import b.a.a.c_2;
import b.a.a.l;
import b.a.a.w.h.g;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;

import java.util.List;

/**
 * Description: 图片选择列表adapter
 */
public class ImgGridAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

    private int imageSize;

    private boolean hideDelete = false;

    /**
     * The two-argument form keeps the delete icon and forwards its clicks.
     */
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
        // Every cell is a square of imgSize on both sides, and the load below targets the same
        // size.
        iv.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
        // hideDelete is fixed per adapter, so the else branch never needs to restore the icon. A
        // hidden icon gets no click listener.
        if (hideDelete) {
            helper.setGone(R.id.iv_del,false);
        } else {
            helper.addOnClickListener(R.id.iv_del);
        }
        c_2<String> request = l.b(mContext).a(item).g();
        request.c_6(R.drawable.img_banner_def);
        request.a_7(R.anim.fade_in);
        request.a(new g<Bitmap>(imageSize,imageSize) {
                    @Override
                    public void a(Bitmap resource, b.a.a.w.g.c_2<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
    }

}
