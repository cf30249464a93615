/*
 * Shows a support chat as four kinds of row: text or image, each either from the service side on
 * the left or from the user on the right. Each Feedback's view type picks the layout and which
 * avatar and nickname to show. The user's avatar and nickname are read from preferences once, when
 * the adapter is built. Every bound row gets its time of day, plus a day header only on the first
 * message of that day, decided by comparing with the row above in mData. prependMessages adds
 * older messages at the top and rebinds the former first row so its header stays correct.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.Feedback;
import com.valvilia.bodhisattva.utils.DisplayUtils;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

/**
 * Description: 聊天消息适配器
 */
public class FeedbackListAdapter extends BaseMultiItemQuickAdapter<Feedback,BaseViewHolder> {

    /**
     * Fallback width, 144dp in pixels, for an image message whose view has not been measured yet.
     */
    private int defaultImgWidth;

    /**
     * Read only at construction, so a later change in preferences shows up only in a new adapter.
     */
    private String userAvatar;

    private String userNickName;

    public FeedbackListAdapter(List<Feedback> data) {
        super(data);
        defaultImgWidth = DisplayUtils.dip2px(144.0F);
        userAvatar = PreferenceUtils.get("USER_AVATAR", "").toString();
        userNickName = PreferenceUtils.get("USER_NICK_NAME", "").toString();
        // View types 1 and 3 are the service's text and image rows, and 2 and 4 are the user's;
        // the type comes from each Feedback.
        addItemType(1, R.layout.listitem_info_text_left);
        addItemType(2, R.layout.listitem_info_text_right);
        addItemType(3, R.layout.listitem_info_img_left);
        addItemType(4, R.layout.listitem_info_img_right);
    }

    /**
     * Each message is inserted at index 0 in turn, so the batch ends up reversed: prepending [a,
     * b] to [x] gives [b, a, x]. One insert is notified per message, and the row that was first
     * is bound again, as its day header may now belong to a message above it.
     */
    public void prependMessages(List<Feedback> messages) {
        for (Feedback message : messages) {
            mData.add(0, message);
            notifyItemRangeInserted(0, 1);
        }
        if (mData.size() > messages.size()) {
            notifyItemChanged(messages.size());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Feedback item) {
        String createDay = item.create_time;
        String nickName = "";

        switch (helper.getItemViewType()) {
            case 1:
                // Left rows use a fixed service nickname and a fixed avatar URL, circle-cropped,
                // with no placeholder or error image.
                nickName = "示例筹官方客服";

                helper.setText(R.id.tv_message_content, item.content);
                ImageView iv = helper.getView(R.id.iv_head);
                // 实心圆角
                DrawableRequestBuilder request = Glide.with(mContext).load("https://img.fundraising.example/kefu.png");
                request.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
                request.into(iv);
                break;

            case 2:
                // Right rows use the user's stored avatar, with the default avatar as placeholder
                // and on error.
                nickName = userNickName;

                helper.setText(R.id.tv_message_content, item.content);
                ImageView iv1 = helper.getView(R.id.iv_head);
                BitmapRequestBuilder avatarRequest = Glide.with(mContext).load(userAvatar).asBitmap();
                avatarRequest.placeholder(R.drawable.ic_avatar_def);
                avatarRequest.error(R.drawable.ic_avatar_def);
                avatarRequest.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
                avatarRequest.into(iv1);
                break;

            case 3:
                nickName = "示例筹官方客服";

                bindImage((ImageView) helper.getView(R.id.iv_message_content), item.img);
                ImageView iv2 = helper.getView(R.id.iv_head);
                DrawableRequestBuilder request2 = Glide.with(mContext).load("https://img.fundraising.example/kefu.png");
                request2.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
                request2.into(iv2);
                break;

            case 4:
                nickName = userNickName;

                bindImage((ImageView) helper.getView(R.id.iv_message_content), item.img);
                ImageView iv3 = helper.getView(R.id.iv_head);
                BitmapRequestBuilder avatarRequest2 = Glide.with(mContext).load(userAvatar).asBitmap();
                avatarRequest2.placeholder(R.drawable.ic_avatar_def);
                avatarRequest2.error(R.drawable.ic_avatar_def);
                avatarRequest2.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
                avatarRequest2.into(iv3);

                break;
        }
        // The nickname stays empty for any view type outside 1 to 4.
        helper.setText(R.id.tv_nickname,nickName);
        showTimeHeader(helper.getPosition(), (TextView) helper.getView(R.id.tv_message_day),
                (TextView) helper.getView(R.id.tv_message_time), createDay);
    }

    private void showTimeHeader(int position, TextView dayView, TextView timeView, String createDay) {
        // With no create_time, neither the day nor the time view is updated, so both keep whatever
        // the recycled row last showed.
        if (TextUtils.isEmpty(createDay)) return;

        /*判断是否需要显示上方时间的心细逻辑*/
        String[] temp = createDay.split(" ");
        // create_time must contain a space: for "d1 09:30", day is "d1" and time is "09:30".
        // Without a space, temp[1] throws ArrayIndexOutOfBoundsException.
        String day = temp[0];
        String time = temp[1];
        // A day's header shows on its first message: the first row, or a row below a message of
        // another day. Rows may bind in any order.
        String previous = position > 0 ? mData.get(position - 1).create_time : null;
        // The trailing space stops day "d1" from matching a previous "d10 ..."; a null previous
        // time also counts as a new day.
        if (previous == null || !previous.startsWith(day + " ")) {
            dayView.setText(day);
            dayView.setVisibility(View.VISIBLE);
        } else {
            dayView.setVisibility(View.GONE);
        }
        timeView.setText(time);
    }

    private void bindImage(final ImageView imageView, String imagePaths) {
        // img holds one or two paths split on |. For "a|b", a is shown in the row and b opens in
        // the preview; with a single path, both use it.
        final String[] paths = imagePaths.split("\\|");

        //设置单击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片预览
                mContext.startActivity(new android.content.Intent(mContext, PictureViewActivity.class).putExtra("Extra_CHAT_PICTURE_HTTPURL", paths.length>1?paths[1]:paths[0]));
            }
        });
        DrawableTypeRequest<String> request = Glide.with(mContext).load(paths[0]);
        request.placeholder(R.drawable.img_banner_def);
        request.error(R.drawable.img_banner_def);
        // The custom target sizes the view from the loaded image before showing it, instead of
        // letting Glide fit it into the current bounds.
        request.into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        // 计算Imageview的width和height
                        int width = imageView.getWidth();
                        // getWidth returns 0 before the first layout, so the 144dp fallback is
                        // used then.
                        if (width == 0) width = defaultImgWidth;
                        float scale = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                        // The height keeps the image's aspect ratio over the content area and then
                        // adds the vertical padding back. Width 432, no padding and an 800x600
                        // image give a scale of 1.333 and a height of 324.
                        int height = (int) ((width - imageView.getPaddingLeft() - imageView.getPaddingRight() ) / scale + imageView.getPaddingTop() + imageView.getPaddingBottom());
                        // The new RelativeLayout params carry none of the margins or rules from
                        // the layout XML.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

                        imageView.setImageDrawable(resource);
                    }
                });
    }

}
