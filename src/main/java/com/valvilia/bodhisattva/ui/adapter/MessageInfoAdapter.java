/*
 * Binds a chat thread in which each message uses one of four layouts: text or image, each in a
 * left or right form. The right-hand types take the avatar saved under "USER_AVATAR", and the
 * left-hand types take the message's own logo. addMessages places each new batch at the top.
 * showDayAndTime reads the row above from the shared data list, so each day's label appears only
 * once. Image messages carry two URLs in one string: loadContentImage shows the first, opens the
 * last on tap, and sizes the view to the image's aspect ratio.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.MessageInfo;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

public class MessageInfoAdapter extends BaseMultiItemQuickAdapter<MessageInfo, BaseViewHolder> {
    /**
     * Width used for an image message when its view has not been measured yet and reports width 0.
     */
    private int defaultImageWidth = DisplayUtils.dip2px(144.0F);

    /**
     * Read once when the adapter is built, so a later change to the stored avatar appears only in
     * a new adapter.
     */
    private String userAvatar = PreferenceUtils.get("USER_AVATAR", "").toString();

    public MessageInfoAdapter(List<MessageInfo> data) {
        super(data);
        addItemType(1, R.layout.listitem_info_text_left);
        addItemType(2, R.layout.listitem_info_text_right);
        addItemType(3, R.layout.listitem_info_img_left);
        addItemType(4, R.layout.listitem_info_img_right);
    }

    /**
     * Each message is put at index 0, so the batch ends up reversed. Given [a, b, c], the list
     * begins c, b, a. One insertion is notified per message, and the row that was first is bound
     * again, as its day label may now belong to a message above it.
     */
    public void addMessages(List<MessageInfo> data) {
        for (MessageInfo info : data) {
            mData.add(0, info);
            notifyItemRangeInserted(0, 1);
        }
        // The guard skips the rebind when the list was empty before the call. For example, three
        // messages added to an empty list give size 3, which equals the batch size, and there is
        // no earlier first row to update.
        if (mData.size() > data.size()) {
            notifyItemChanged(data.size());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        // Starts as the stored avatar, which types 2 and 4 keep; types 1 and 3 replace it with the
        // item's logo.
        String avatar = userAvatar;
        String day = item.time;
        switch (helper.getItemViewType()) {
            case 1:
                avatar = item.logo;
                helper.setText(R.id.tv_message_content, item.content);
                break;
            case 2:
                helper.setText(R.id.tv_message_content, item.content);
                break;
            case 3:
                avatar = item.logo;
                ImageView ivLeftImage = helper.getView(R.id.iv_message_content);
                loadContentImage(ivLeftImage, item.content);
                break;
            case 4:
                ImageView ivRightImage = helper.getView(R.id.iv_message_content);
                loadContentImage(ivRightImage, item.content);
                break;
        }
        helper.setText(R.id.tv_nickname, item.nickname);

        // The position is needed because the day label depends on the message at position - 1 in
        // mData.
        int p = helper.getPosition();
        TextView tvDay = helper.getView(R.id.tv_message_day);
        TextView tvTime = helper.getView(R.id.tv_message_time);
        showDayAndTime(p, tvDay, tvTime, day);

        // asBitmap makes the request decode a Bitmap, which the BitmapTransformation-based
        // CircleTransform then crops. The default avatar shows while loading and on error.
        com.bumptech.glide.BitmapRequestBuilder request = Glide.with(mContext)
                .load(avatar)
                .asBitmap();
        request.placeholder(R.drawable.ic_avatar_def)//占位图
                .error(R.drawable.ic_avatar_def)//错误图
                .transform(new BitmapTransformation[]{new CircleTransform(mContext)})//图形变换
                .into((ImageView) helper.getView(R.id.iv_head));
    }

    /**
     * Expects "day time" separated by a space: for "A B" the day part is "A" and the time is "B".
     * The string must contain a space, since the time is read from s[1]. An empty or null string
     * sets neither view, so both keep what the recycled row last showed.
     */
    private void showDayAndTime(int position, TextView tvDay, TextView tvTime, String dayAndTime) {
        if (!TextUtils.isEmpty(dayAndTime)) {
            String[] s = dayAndTime.split(" ");

            // A day's label shows on its first message: the first row, or a row below a message
            // of another day. Rows may bind in any order.
            String previous = position > 0 ? mData.get(position - 1).time : null;
            // The trailing space makes the match cover the whole day part: with day "A", a
            // previous time of "A1 B" does not match, so the label still shows.
            if (previous == null || !previous.startsWith(s[0] + " ")) {
                tvDay.setText(s[0]);
                tvDay.setVisibility(View.VISIBLE);
            } else {
                tvDay.setVisibility(View.GONE);
            }

            tvTime.setText(s[1]);
        }
    }

    // content holds "thumbnail|full image"
    private void loadContentImage(final ImageView imageView, String content) {
        // The bar is escaped because split takes a regex. For "t|f", parts is ["t", "f"]: "t"
        // loads in the row and "f" opens on tap. Without a bar, both uses get the whole string.
        final String[] parts = content.split("\\|");

        // The listener is set again on every bind, replacing the one a recycled view held, so a
        // tap opens the current message's full image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, PictureViewActivity.class).putExtra("Extra_CHAT_PICTURE_HTTPURL", parts[parts.length - 1]));
            }
        });

        DrawableTypeRequest<String> request = Glide.with(mContext)
                .load(parts[0]);
        request.placeholder(R.drawable.img_banner_def)//占位图
                .error(R.drawable.img_banner_def)//错误图
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        // Trace: an unmeasured view takes defaultImageWidth, say 288. Padding of 8
                        // on each side leaves 272. A 400×200 image gives a scale of 2.0, so h is
                        // 272 / 2 + 16 = 152 and the view becomes 288 × 152.
                        int w = imageView.getWidth();
                        if (w == 0) {
                            w = defaultImageWidth;
                        }
                        int contentWidth = w - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                        Logger.d("w: " + resource.getIntrinsicWidth() + ", h: " + resource.getIntrinsicHeight() + ", scale: " + scale);
                        int h = (int) ((float) contentWidth / scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        Logger.d("vw: " + w + ", vh: " + h + ", scale: " + scale);

                        // The new RelativeLayout params replace the old ones, so margins or layout
                        // rules the view had before are not carried over.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                        imageView.setLayoutParams(layoutParams);

                        imageView.setImageDrawable(resource);
                    }
                });
    }
}
