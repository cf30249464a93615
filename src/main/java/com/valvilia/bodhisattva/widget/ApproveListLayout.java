/*
 * Shows a horizontally scrollable row of overlapping avatar slots and fills them from image URLs.
 * The constructors read slot count, size and overlap from attributes, then initViews builds the
 * ImageViews once inside a RelativeLayout, each pushed right by a margin so that later slots sit
 * further left and draw on top. loadPictures hides every slot, bumps a generation counter and
 * starts one Glide request per URL, filling slots from the last (leftmost) one backward. Each
 * ImageTarget remembers the generation it was made in, so bitmaps from an earlier call are
 * dropped.
 */
package com.valvilia.bodhisattva.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ApproveListLayout extends HorizontalScrollView {
    private Context context;
    /**
     * Number of slots: initViews builds this many ImageViews and loadPictures starts indexing at
     * picCount - 1, so both rely on the same value.
     */
    private int picCount;
    private int picSize;
    /**
     * Fraction of picSize by which each slot overlaps its neighbour; the constructors cap values
     * above 1 at 1.
     */
    private float picOffset;

    private List<ImageView> imageViews;
    /**
     * Incremented on every loadPictures call; each ImageTarget compares it against its own copy to
     * ignore results from earlier calls.
     */
    private int loadGeneration;

    public ApproveListLayout(Context context) {
        this(context, null);
    }

    public ApproveListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApproveListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        picCount = 6;
        picSize = Math.round(DisplayUtils.dip2px(50));
        picOffset = 0.3f;

        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ApproveListLayout);
            picCount = typedArray.getInt(R.styleable.ApproveListLayout_approve_pic_count, 6);
            picSize = (int) typedArray.getDimension(R.styleable.ApproveListLayout_approve_pic_size, picSize);
            picOffset = typedArray.getFloat(R.styleable.ApproveListLayout_approve_pic_offset, 0.3f);
        }
        // Capping keeps picOffsetPx in initViews from going negative; at exactly 1 every slot
        // stacks on the same spot.
        if (picOffset > 1) {
            picOffset = 1;
        }

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApproveListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        picCount = 6;
        picSize = Math.round(DisplayUtils.dip2px(50));
        picOffset = 0.3f;

        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ApproveListLayout);
        picCount = typedArray.getInt(R.styleable.ApproveListLayout_approve_pic_count, 6);
        picSize = (int) typedArray.getDimension(R.styleable.ApproveListLayout_approve_pic_size, picSize);
        picOffset = typedArray.getFloat(R.styleable.ApproveListLayout_approve_pic_offset, 0.3f);
        if (picOffset > 1) {
            picOffset = 1;
        }
        typedArray.recycle();

        initViews();
    }

    private void initViews() {
        this.setHorizontalScrollBarEnabled(false);

        RelativeLayout rl = new RelativeLayout(context);
        // Horizontal step between slot starts: with picSize 150 px and picOffset 0.3 the step is
        // 150 - 45 = 105 px, so neighbours share 45 px.
        int picOffsetPx = picSize - (int) (picSize * picOffset);
        imageViews = new ArrayList<>(picCount);

        for (int i = 0; i < picCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setId(imageView.hashCode() + i);
            imageView.setImageResource(R.drawable.ic_avatar_def);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picSize, picSize);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Slot i sits (picCount - i - 1) steps from the left: with six slots and a 105 px
            // step, slot 0 is at 525 px and slot 5 at 0. RelativeLayout draws later children over
            // earlier ones, so each slot covers the left edge of the slot to its right.
            layoutParams.setMargins((picCount - i - 1) * picOffsetPx, 0, 0, 0);
            rl.addView(imageView, layoutParams);
            imageViews.add(imageView);
        }

        rl.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The scroll view holds this single wrap-content RelativeLayout, so a row wider than the
        // view can scroll sideways.
        this.addView(rl);
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
        invalidate();
    }

    public void setPicOffset(int dp) {
        this.picOffset = DisplayUtils.dip2px(dp);
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    public void loadPictures(List<String> pictures) {
        // A null list returns before anything is hidden, so the current images stay; an empty list
        // hides every slot.
        if (pictures == null) {
            return;
        }

        hideImages();
        loadGeneration++;

        // The first URL goes to the leftmost slot, and each later URL fills the next slot to its
        // right.
        int index = picCount - 1;
        for (String url : pictures) {
            BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
            request.transform(new BitmapTransformation[]{new CircleTransform(context)});
            // The target requests a picSize by picSize bitmap for this slot index; the slot is
            // made visible at once and keeps whatever image it already holds until the bitmap
            // arrives.
            request.into(new ImageTarget(index, picSize, picSize));
            imageViews.get(index).setVisibility(View.VISIBLE);

            // The post-decrement breaks right after slot 0 is filled, so URLs beyond the slot
            // count are ignored.
            if (index-- == 0) {
                break;
            }
        }
    }

    private void hideImages() {
        for (ImageView iv : imageViews) {
            iv.setVisibility(View.GONE);
        }
    }

    private class ImageTarget extends SimpleTarget<Bitmap> {
        int index;
        /**
         * Captured when the target is built, which happens after loadPictures has already
         * incremented the counter.
         */
        int generation = loadGeneration;

        public ImageTarget(int index, int width, int height) {
            super(width, height);
            this.index = index;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
            // A newer loadPictures call has started since this request, so this bitmap is stale
            // and must not replace the slot's newer image.
            if (generation != loadGeneration) {
                return;
            }
            ImageView imageView = imageViews.get(index);
            imageView.setImageBitmap(bitmap);
        }
    }
}
