/*
 * Abstract base for list and grid rows that holds the Context and builds separator lines;
 * subclasses supply the view actually shown through getView.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.R;

/**
 * 列表条目，或者 ListView,GridView 的 Item 基类
 */
public abstract class ListViewSupport extends View {

    protected Context context;

    public ListViewSupport(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 获取其 View 对象
     */
    public abstract View getView();
    
    /**
     * 创建条目之间的间隔线
     */
    protected ImageView createSeparator() {
		ImageView separator = new ImageView(context);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
		// A fixed height of 1 pixel under a parent-wide width makes a thin horizontal line drawn
		// by the background drawable.
		lp.height = 1;
		separator.setLayoutParams(lp);
		
		separator.setBackgroundResource(R.drawable.foundation_list_border);
		return separator;
	}

}
