/*
 * Shows a private conversation as chat bubbles. View type 1 is a left bubble carrying the other
 * party's name and avatar, and type 2 is a right bubble using the current user's name and avatar,
 * read from preferences. prependMessages inserts older messages at the top. convert fills each
 * bubble and calls bindDate, which shows a day header only on the first message of each day by
 * comparing the row with the one above it in mData.
 */
package com.valvilia.bodhisattva.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.bean.PrivateMessageBean;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.List;

/**
 * 私信消息详情
 */

public class PrivateMessageAdapter extends BaseMultiItemQuickAdapter<PrivateMessageBean, BaseViewHolder> {
    /**
     * Read once in the constructor. If the user changes avatar or nickname later, it only shows
     * after a new adapter is built.
     */
    private String userAvatar;
    private String userNickName;
    public PrivateMessageAdapter(List<PrivateMessageBean> data) {
        super(data);
        userAvatar = PreferenceUtils.get("USER_AVATAR", "").toString();
        userNickName = PreferenceUtils.get("USER_NICK_NAME", "").toString();
        // BaseMultiItemQuickAdapter picks the layout from each bean's item type, so every
        // PrivateMessageBean must report 1 or 2. Any other type has no layout registered.
        addItemType(1, R.layout.listitem_info_text_left);
        addItemType(2, R.layout.listitem_info_text_right);
    }

    /**
     * Each message is inserted at index 0 in turn, so the batch ends up reversed. Given [a, b],
     * the list starts b, a. The row that was first is bound again, as its day header may now
     * belong to a message above it.
     */
    public void prependMessages(List<PrivateMessageBean> messages) {
        for (PrivateMessageBean message : messages) {
            mData.add(0, message);
            notifyItemRangeInserted(0, 1);
        }
        // This re-binds the old first row when earlier rows existed. With 3 old rows and 2 new
        // ones, the size is 5, so row 2, the former top, is re-bound. When the list held no rows
        // before, the sizes are equal and nothing extra is notified.
        if (mData.size() > messages.size()) {
            notifyItemChanged(messages.size());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivateMessageBean item) {
        String nickName = "";
        String dateTime = item.create_time;
        // Type 1 takes name and avatar from the message itself. Type 2 uses the stored user values
        // and adds placeholder and error drawables, because the stored avatar URL may be empty.
        switch (helper.getItemViewType()) {
            case 1:
                nickName = item.f_nickName;
                helper.setText(R.id.tv_message_content, item.content);
                DrawableRequestBuilder url = Glide.with(mContext).load(item.avatar);
                url.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
                url.into((ImageView) helper.getView(R.id.iv_head));
                break;
            case 2:
                nickName = userNickName;
                helper.setText(R.id.tv_message_content, item.content);
                BitmapRequestBuilder httpUrl = Glide.with(mContext).load(userAvatar).asBitmap();
                httpUrl.placeholder(R.drawable.ic_avatar_def);
                httpUrl.error(R.drawable.ic_avatar_def);
                httpUrl.transform(new BitmapTransformation[]{new CircleTransform(mContext)});
                httpUrl.into((ImageView) helper.getView(R.id.iv_head));
                break;
        }
        helper.setText(R.id.tv_nickname, nickName);

        TextView tvDate = helper.getView(R.id.tv_message_day);
        TextView tvTime = helper.getView(R.id.tv_message_time);
        // The row position is what bindDate uses to look up the message above in mData. It must
        // match the index of item there.
        int position = helper.getPosition();
        bindDate(position, tvDate, tvTime, dateTime);
    }


    /**
     * 设置日期
     */
    private void bindDate(int position, TextView tv_date, TextView tv_time, String dateAndTime) {

        // An empty timestamp skips both views entirely, so they keep whatever they last showed.
        if (!TextUtils.isEmpty(dateAndTime)) {
            // Expects "day time" separated by a space. split[1] is read below, so a value without
            // a space throws ArrayIndexOutOfBoundsException.
            String[] split = dateAndTime.split(" ");
            // A day's header shows on its first message: the first row, or a row below a message
            // of another day. Rows may bind in any order.
            String previous = position > 0 ? mData.get(position - 1).create_time : null;
            // The trailing space makes the match cover the whole day token. With previous "A
            // 10:00" and current "A 11:30", the header is hidden. With previous "AB 10:00" and
            // current "A 11:30", it is shown.
            if (previous == null || !previous.startsWith(split[0] + " ")) {
                tv_date.setText(split[0]);
                tv_date.setVisibility(View.VISIBLE);
            } else {
                tv_date.setVisibility(View.GONE);
            }
            tv_time.setText(split[1]);
        }
    }
}
