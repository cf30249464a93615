/*
 * Builds a title bar by inflating the header_view layout into itself and configuring it from
 * HeaderView styleable attributes. The attributes set a left icon, a title whose size shrinks with
 * its length, one or two right icons, a right text and an inner right text. The attribute
 * constructor does all the setup; after that, setters change the title, right image and inner
 * text, and getters expose inner views so callers can attach listeners. setBackgroundResource and
 * setHeaderHeight act on the inner header layout, not on this outer LinearLayout.
 */
package com.valvilia.bodhisattva.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ResourceIds;

/**
 * 描述：自定义头布局
 */
public class HeaderView extends LinearLayout {
    private ImageView leftImageView, rightImageView, rightImageView2, iconView;
    private TextView titleView, descView;
    // 右侧动作
    private TextView rightTextView;
    private ViewGroup leftLayout, rightLayout, rightLayout2, innerRightLayout;
    private View borderView;
    private LinearLayout headerLayout;
    private TextView innerRightTextView;
    private View headerBody;

    /**
     * Creates the layout without inflating the header; only the attribute constructor finds the
     * child views the other methods use.
     */
    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Returns the inflated body view rather than this wrapper.
     */
    public View getView() {
        return headerBody;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with no parent, so its own root layout params are dropped; the explicit
        // MATCH_PARENT by WRAP_CONTENT params in the final addView size it instead.
        View view = LayoutInflater.from(context).inflate(R.layout.header_view, null, false);
        headerBody = view.findViewById(R.id.headerview_body);
        headerLayout = (LinearLayout) view.findViewById(R.id.layout_header_view);
        leftLayout = (ViewGroup) view.findViewById(R.id.layout_left_view);
        rightLayout = (ViewGroup) view.findViewById(R.id.layout_right_view);
        rightLayout2 = (ViewGroup) view.findViewById(R.id.layout_right_view2);
        iconView = (ImageView) view.findViewById(R.id.icon_view);
        leftImageView = (ImageView) view.findViewById(R.id.left_image_view);
        rightImageView = (ImageView) view.findViewById(R.id.right_image_view);
        rightImageView2 = (ImageView) view.findViewById(R.id.right_image_view2);
        innerRightLayout = (ViewGroup) view.findViewById(R.id.inner_right_view_layout);
        rightTextView = (TextView) view.findViewById(R.id.right_textview);
        innerRightTextView = (TextView) view.findViewById(R.id.inner_right_textview);

        borderView = view.findViewById(R.id.listBorderView);

        titleView = (TextView) view.findViewById(R.id.titleView);
        descView = (TextView) view.findViewById(R.id.descView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.HeaderView);
        Drawable leftDrawable = typedArray.getDrawable(ResourceIds.Styleable.HeaderView_left_view);
        // A left drawable is set as the image view's background and its layout is shown. Without
        // one, only the image is hidden and the layout keeps its XML visibility.
        if (leftDrawable != null) {
            leftLayout.setVisibility(View.VISIBLE);
            setDrawable(leftImageView, leftDrawable);
        } else {
            leftImageView.setVisibility(GONE);
        }

        // 未设置标题属性时不显示 "null"
        CharSequence midTextValue = typedArray.getText(ResourceIds.Styleable.HeaderView_middle_view);
        String midText = midTextValue == null ? "" : String.valueOf(midTextValue);
        if (StringUtils.isNotEmpty(midText))
            setMiddleView(midText);

        Drawable rightDrawable = typedArray.getDrawable(ResourceIds.Styleable.HeaderView_right_view);
        // A right icon shows the right layout and the border view; without one, the image gets a
        // transparent background.
        if (rightDrawable != null) {
            rightLayout.setVisibility(View.VISIBLE);
            borderView.setVisibility(VISIBLE);
            setDrawable(rightImageView, rightDrawable);
        } else {
            rightImageView.setBackgroundResource(R.drawable.transparent);
        }

        Drawable rightDrawable2 = typedArray.getDrawable(ResourceIds.Styleable.HeaderView_right_view2);
        if (rightDrawable2 != null) {
            rightLayout2.setVisibility(View.VISIBLE);
            setDrawable(rightImageView2, rightDrawable2);
        }

        String rightText = typedArray.getString(ResourceIds.Styleable.HeaderView_right_text_view);
        // Right text also shows the layout and the border; with no text, the text view is hidden.
        if (StringUtils.isNotEmpty(rightText)) {
            rightLayout.setVisibility(VISIBLE);
            borderView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
        } else {
            rightTextView.setVisibility(GONE);
        }

        String inner_rightText = typedArray.getString(ResourceIds.Styleable.HeaderView_right_inner_text_view);

        // Handled after the right icon and text so that, when inner text is set, the border they
        // made visible is hidden again.
        if (StringUtils.isNotEmpty(inner_rightText)) {
            rightLayout.setVisibility(VISIBLE);
            borderView.setVisibility(GONE);
            innerRightLayout.setVisibility(VISIBLE);
            innerRightTextView.setText(inner_rightText);
        }

        // Recycled before the view is added; the typed array must not be read after this.
        typedArray.recycle();
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Drawables go in as backgrounds, so the foreground image from setRightImage can sit on top of
     * an attribute background.
     */
    private void setDrawable(View v, Drawable drawable) {
        if (drawable != null) {
            v.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        headerLayout.setBackgroundResource(resid);
    }

    public void setLeftView(int resId) {
        leftImageView.setVisibility(VISIBLE);
        leftImageView.setBackgroundResource(resId);
    }

    public void setMiddleView(String content) {
        // A blank title is ignored and leaves the current text. The limit 18 is also the default
        // size: more than 18 characters gives 14dp on a single line, 9 to 18 gives 16dp, and up to
        // 8 keeps 18dp. A 10-character title is shown at 16dp.
        if (!StringUtils.isBlank(content)) {
            int textSize = 18;
            if (content.length() > textSize) {
                textSize = 14;
                titleView.setSingleLine(true);
            } else if (content.length() > 8) {
                textSize = 16;
            }
            titleView.setText(content);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * The listener goes on the whole right layout, so the tap area is that layout rather than only
     * the image.
     */
    public void setRightImage(int resId, OnClickListener listener) {
        rightLayout.setVisibility(VISIBLE);
        rightImageView.setImageResource(resId);
        rightLayout.setOnClickListener(listener);
    }

    /**
     * Does in code what the inner right text attribute does: shows the right layout and the inner
     * text, and hides the border.
     */
    public void setMiddleAndRightText(String title, String text) {
        setMiddleView(title);
        rightLayout.setVisibility(VISIBLE);
        borderView.setVisibility(GONE);
        innerRightLayout.setVisibility(VISIBLE);
        innerRightTextView.setText(text);
    }

    public ImageView getIconView() {
        return iconView;
    }
    
    public View getLeftView() {
        return leftLayout;
    }

    public View getRightView() {
        return rightLayout;
    }

    public View getRightView2() {
        return rightLayout2;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * 改变header的高度
     */
    public void setHeaderHeight(int height) {
        // The cast requires the header layout's params to be MarginLayoutParams, which depends on
        // its parent in header_view. The height is in pixels.
        MarginLayoutParams params = (MarginLayoutParams) headerLayout.getLayoutParams();
        params.height = height;
        headerLayout.setLayoutParams(params);
    }
}
