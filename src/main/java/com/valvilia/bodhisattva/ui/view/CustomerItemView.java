/*
 * Declares a list-row view for messages and the customer-service list. In setupChildView it loads
 * the user's name card from the account service and looks up its tip, system, left and right
 * sections, its text, text-with-picture and detail layouts, and its title, description, date and
 * picture views. The listener setters only store callbacks. The constructor prepares a linkifier
 * and the loading animation.
 */
package com.valvilia.bodhisattva.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.ui.view.IListItem;
import com.caldenex.foundation.android.utils.linkify.Linkify;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.ui.view.chat.EmotionTextFormatter;

/**
 * <b>类说明：　　消息，客服列表</b>
 */
public class CustomerItemView extends LinearLayout implements IListItem {

    /**
     * 进度圈旋转Animation
     */
    private Animation loadingAnimation;
    /**
     * Read from the AppServices singleton when the view is constructed, as a field initializer,
     * before the constructor body runs.
     */
    private NameCardStore chatManager = AppServices.getInstance().getAccountService();
    private User profile;
    private EmotionTextFormatter textFormatter = new EmotionTextFormatter();
    private Linkify linkify;

    public CustomerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkify = new Linkify(context);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.indicator_loading);
    }


    private View tipsLayout;
    private View systemLayout;
    private View leftLayout;
    private View rightLayout;
    private ViewGroup textLayout;
    /**
     * 图文消息布局
     */
    private ViewGroup textPictureLayout;
    private ViewGroup detailLayout;
    private TextView txtTitleView;
    private TextView txtDescriptionView;
    private TextView txtDateView;
    private VolleyImageView picView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView dateView;
    private Closure<String> resendListener;
    private Closure<Void> feedbackListener;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setupChildView() {
        // The name card is loaded each time setupChildView runs rather than in the constructor, so
        // profile stays null until then.
        profile = chatManager.loadNameCard();
        tipsLayout = findViewById(R.id.layout_tips);
        systemLayout = findViewById(R.id.layout_system);
        leftLayout = findViewById(R.id.layout_left);
        rightLayout = findViewById(R.id.layout_right);
        textLayout = (ViewGroup) findViewById(R.id.layoutTextView);
        textPictureLayout = (ViewGroup) findViewById(R.id.layoutTextPictureView);
        detailLayout = (ViewGroup) findViewById(R.id.viewDetailLayout);
        txtTitleView = (TextView) findViewById(R.id.txttitleView);
        txtDescriptionView = (TextView) findViewById(R.id.txtdescriptionView);
        txtDateView = (TextView) findViewById(R.id.txtdateView);
        titleView = (TextView) findViewById(R.id.titleView);
        dateView = (TextView) findViewById(R.id.dateView);
        descriptionView = (TextView) findViewById(R.id.descriptionView);
        picView = (VolleyImageView) findViewById(R.id.picView);
    }

    /**
     * Store callbacks for resending a message and for feedback; nothing in this class calls them.
     */
    public void setOnResendMessageListener(Closure<String> listener) {
        resendListener = listener;
    }

    public void setFeedbackCallbackListener(Closure<Void> listener) {
        feedbackListener = listener;
    }
}
