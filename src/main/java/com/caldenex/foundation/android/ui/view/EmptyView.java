/*
 * Builds a centered placeholder made of an image above a text label, created in code by setupViews
 * from both constructors. The label's text, size, color and top padding are set there, and
 * getEmptyTextView lets callers change the message or its style afterwards.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.foundation.android.R;
import com.caldenex.foundation.android.utils.DeviceUtils;

public class EmptyView extends LinearLayout {

    private TextView emptyTextView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public EmptyView(Context context) {
        super(context);
        setupViews(context);
    }

    public void setupViews(Context context){
        //设置LinearLayout属性
        int emptyImageHeightPadding = 15;
        // Converts 15 dp to pixels with the screen density, rounding the result. For example, 15 x
        // 2.0 gives 30 px, which becomes the gap between the image and the text.
        emptyImageHeightPadding = Math.round(DeviceUtils.getDisplayDensity(context)*emptyImageHeightPadding);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        //初始化2个view
        ImageView emptyImageView = new ImageView(context);
        emptyImageView.setImageResource(R.drawable.foundation_listview_empty_icon);
        emptyTextView = new TextView(context);
        // The text size is given in dip, so it scales with density just as the padding does.
        emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
        emptyTextView.setTextColor(getResources().getColor(R.color.listitem_empty));
        emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only top padding is set, so the label sits the computed distance below the image.
        emptyTextView.setPadding(0,emptyImageHeightPadding,0,0);
        emptyTextView.setText("\u6682\u65e0\u6570\u636e");
        //将2个view拷入该LinearLayout
        addView(emptyImageView);
        addView(emptyTextView);
    }

    public TextView getEmptyTextView() {
        return emptyTextView;
    }
}
