/*
 * Renders one chat message as a list row whose layout holds a system tip strip, a received (left)
 * bubble and a sent (right) bubble. setupChildView must find the three sections before bind runs.
 * bind hides all three, shows the tip strip for tip messages, then has bindBubble pick one side
 * and repoint the shared child-view fields at that side's views. The content is then filled either
 * as emoticon-formatted, linkified text or as an image thumbnail. For sent messages,
 * updateSendingStatus shows a spinner, a tappable failure icon that offers a resend through
 * resendListener, or nothing.
 */
package com.valvilia.bodhisattva.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.core.utils.DateUtils;
import com.caldenex.foundation.android.model.BaseChatItem;
import com.caldenex.foundation.android.ui.DialogFactory;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.utils.StringUtils;
import com.caldenex.foundation.android.utils.linkify.Linkify;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.ChatMessage;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.ui.view.chat.EmotionTextFormatter;
import com.valvilia.bodhisattva.utils.TimeUtils;
import com.valvilia.bodhisattva.utils.ViewUtils;

public class ChatItemView extends LinearLayout implements IListItem {

    /**
     * 发送中进度圈旋转Animation
     */
    private Animation loadingAnimation;
    /**
     * Kept from the last bind call so the resend dialog and the image viewer intent have an
     * activity to start from.
     */
    private Activity activity;
    private EmotionTextFormatter textFormatter = new EmotionTextFormatter();
    private Linkify linkify;

    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkify = new Linkify(context);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.indicator_loading);
    }

    private View systemLayout, leftLayout, rightLayout, layoutContentView;
    /**
     * These fields, and layoutContentView, are reassigned by each bindBubble call to the views of
     * whichever side is shown; sendingView is set only when a sent message is bound.
     */
    private VolleyImageView avatarView, contentImageView;
    private TextView authorView, timeView, contentView;
    private ImageView sendingView;
    private Closure<String> resendListener;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setupChildView() {
        systemLayout = findViewById(R.id.layout_system);
        leftLayout = findViewById(R.id.layout_left);
        rightLayout = findViewById(R.id.layout_right);
    }

    public void bind(final Activity activity, ChatMessage message) {
        this.activity = activity;
        // All three sections are hidden first so that only the sections chosen below for this
        // message stay visible.
        systemLayout.setVisibility(GONE);
        leftLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
        if (message.isTips()) { // 系统提示
            systemLayout.setVisibility(VISIBLE);
            TextView txtTip = (TextView) findViewById(R.id.tipsView);
            txtTip.setText(TimeUtils.specifyDate(message.getCreateTime()));
        }
        // Runs for tip messages too, so a tip row also shows a left or right bubble beside the tip
        // strip.
        bindBubble(message);

        // contentView comes from the bubble just chosen by bindBubble; the check covers a layout
        // where findViewById finds no such view.
        if (contentView != null) {
            if (message.getChatType() == BaseChatItem.ChatType.TEXT) {
                // linkify was built with the constructor's context; it is pointed at the bound
                // activity before links are added.
                linkify.setContext(this.activity);
                contentView.setVisibility(VISIBLE);
                contentImageView.setVisibility(GONE);
                contentView.setText(textFormatter.toSpannable(message.getContent()));
                linkify.addLinks(contentView, 7);
            } else if (message.getChatType() == BaseChatItem.ChatType.IMAGE) {
                // Image content packs paths separated by "|": part 0 is loaded into the bubble,
                // and part 1, when present, is what the viewer opens. For "thumb.jpg|full.jpg" the
                // bubble shows thumb.jpg and a tap sends full.jpg under
                // Extra_CHAT_PICTURE_HTTPURL; with only "thumb.jpg" a tap does nothing.
                final String[] images = StringUtils.split(message.getContent(), "|");
                if (images.length > 0) {
                    contentView.setVisibility(GONE);
                    contentImageView.setVisibility(VISIBLE);
                    contentImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (images.length > 1) {
                                activity.startActivity(new Intent(activity, PictureViewActivity.class)
                                        .putExtra("Extra_CHAT_PICTURE_HTTPURL", images[1]));
                            }
                        }
                    });
                    loadImage(images[0], contentImageView);
                } else {
                    // When the split yields no parts, the raw content is shown as text instead.
                    contentView.setVisibility(VISIBLE);
                    contentView.setText(message.getContent());
                }
            }
        }
    }

    /**
     * An empty path is skipped, leaving the view's current image. Otherwise the path is trimmed
     * and backslashes are turned into slashes, so "img\a.png" is requested as "img/a.png".
     */
    public void loadImage(String filePath, VolleyImageView contentImageView) {
        if (!StringUtils.isEmpty(filePath)) {
            contentImageView.setRoundedImageUrl(StringUtils.trimToEmpty(filePath).replace("\\", "/"), true);
        }
    }

    /**
     * Received messages use the left views; sent ones use the right views plus the sending
     * indicator.
     */
    private void bindBubble(ChatMessage message) {
        // 气泡
        if (message.isReceived()) {
            leftLayout.setVisibility(VISIBLE);
            layoutContentView = leftLayout.findViewById(R.id.layoutContentView);
            avatarView = (VolleyImageView) leftLayout.findViewById(R.id.avatarView);
            contentImageView = (VolleyImageView) leftLayout.findViewById(R.id.contentImageView);
            contentView = (TextView) leftLayout.findViewById(R.id.contentView);
            timeView = (TextView) leftLayout.findViewById(R.id.timeView);
            authorView = (TextView) leftLayout.findViewById(R.id.authorView);
        } else {
            rightLayout.setVisibility(VISIBLE);
            layoutContentView = rightLayout.findViewById(R.id.layoutContentView);
            avatarView = (VolleyImageView) rightLayout.findViewById(R.id.avatarView);
            contentImageView = (VolleyImageView) rightLayout.findViewById(R.id.contentImageView);
            contentView = (TextView) rightLayout.findViewById(R.id.contentView);
            timeView = (TextView) rightLayout.findViewById(R.id.timeView);
            authorView = (TextView) rightLayout.findViewById(R.id.authorView);
            sendingView = (ImageView) rightLayout.findViewById(R.id.sendingView);
            updateSendingStatus(message);
        }

        // Received messages show the target name and sent ones the sender name, cut to six
        // characters, so "ABCDEFGHIJ" becomes "ABCDEF".
        String author = StringUtils.trimToEmpty(message.isReceived() ? message.getTargetName() : message.getSenderName());
        authorView.setText(author.length() > 6 ? author.substring(0, 6) : author);
        timeView.setText(DateUtils.middleFormat(message.getCreateTime()));

        // White bubble for received messages, green for sent ones.
        if (message.isReceived()) {
            layoutContentView.setBackgroundResource(R.drawable.bg_chat_white_selector);
        } else {
            layoutContentView.setBackgroundResource(R.drawable.bg_chat_green_selector);
        }

        // 加载头像
        if (StringUtils.isBlank(message.getSenderIconPath())) {
            // Both sides read the avatar from getSenderIconPath. A blank path falls back to the
            // default friend icon; otherwise the thumbnail URL derived by ViewUtils is loaded.
            avatarView.setImageResource(R.drawable.ic_friend_default);
        } else {
            final String thumbnailUrl = ViewUtils.getThumbnailPic(message.getSenderIconPath());
            avatarView.setImageUrl(thumbnailUrl);
        }
    }

    //消息同步进度和发送状态
    private void updateSendingStatus(final ChatMessage message) {
        // Shows the indicator, then sets one of three states: sending spins it, failed shows a
        // tappable warning, and anything else hides it again.
        sendingView.setVisibility(VISIBLE);
        if (message.isSending()) { // 发送中
            sendingView.setImageResource(R.drawable.ic_loading_small_icon);
            // The single animation loaded in the constructor is reconfigured here to repeat
            // forever at constant speed, giving a steady spin until clearAnimation is called.
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            sendingView.startAnimation(loadingAnimation);
        } else if (message.isSendFailed()) { // 发送失败
            sendingView.clearAnimation();
            sendingView.setImageResource(R.drawable.ic_warnning);
            // Tapping opens a one-option dialog. Any selection (which is ignored) passes the
            // message content to resendListener, and nothing happens when no listener is set.
            sendingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新发送
                    DialogFactory.createChooseDialog(activity, "请选择操作", new String[]{"重发信息"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (resendListener != null) {
                                resendListener.execute(message.getContent());
                            }
                        }

                    }).show();
                }
            });
        } else { // 发送成功
            sendingView.clearAnimation();
            sendingView.setVisibility(GONE);
        }
    }

    /**
     * Stores the callback that receives the content of a failed message when the user picks
     * resend.
     */
    public void setOnResendMessageListener(Closure<String> listener) {
        resendListener = listener;
    }

    /**
     * Returns the bubble background view of the side last bound, or null before the first bind.
     */
    public View getLayoutContentView() {
        return layoutContentView;
    }
}
