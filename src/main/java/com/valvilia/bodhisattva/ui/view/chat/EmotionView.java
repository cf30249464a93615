/*
 * A clickable, focusable face cell that shows its small icon centred and carries the face's code
 * string and icon resource ids for click handlers to read.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.utils.DeviceUtils;
import com.valvilia.bodhisattva.R;

/**
 * 表情view
 */
public class EmotionView extends LinearLayout {

	private int smallIcon;
	private int bigIcon;
	private String emotion;

	public EmotionView(Context context, int smallIcon) {
		// The shorter constructors reuse the small icon as the big icon.
		this(context, smallIcon, smallIcon, "");
	}

	public EmotionView(Context context, int smallIcon, String emotion) {
		this(context, smallIcon, smallIcon, emotion);
	}

	public EmotionView(Context context, int smallIcon, int bigIcon, String emotion) {
		super(context);
		this.smallIcon = smallIcon;
		this.bigIcon = bigIcon;
		this.emotion = emotion;

		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives each cell an equal share of its row's width.
		mParams.weight = 1;
		mParams.gravity = Gravity.CENTER;
		this.setLayoutParams(mParams);

		this.setGravity(Gravity.CENTER);
		// 7 dp converted to pixels, for example 14 at density 2.0, used as the icon's top and
		// bottom margin.
		int padding = Math.round(7 * DeviceUtils.getDisplayDensity(context));
		this.setBackgroundResource(R.drawable.bg_face_selector);
		ImageView icon = new ImageView(context);
		icon.setImageResource(smallIcon);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams mIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mIconParams.setMargins(0, padding, 0, padding);
		icon.setLayoutParams(mIconParams);
		addView(icon);
		
		setFocusable(true);
		setClickable(true);
	}
	
	public int getSmallIcon(){
		return smallIcon;
	}
	
	public int getBigIcon(){
		return bigIcon;
	}
	
	public String getEmotion(){
		return emotion;
	}

}
