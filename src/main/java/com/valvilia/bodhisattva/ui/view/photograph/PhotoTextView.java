/*
 * TextView whose setText enlarges everything before the first slash, so "370/36" shows "370"
 * larger than "/36"; text without a slash is shown unchanged and null becomes an empty string.
 */
package com.valvilia.bodhisattva.ui.view.photograph;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhotoTextView extends TextView {

	public PhotoTextView(Context context) {
		super(context);
	}

	public PhotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置文字 例如"370/36"，“/”前边的字放大
	 * 
	 * @param text
	 * @param type
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text) && text.toString().contains("/")) {
			String str2 = text.toString();
			String[] arrStr = str2.split("/");
			SpannableString ss = new SpannableString(text);
			// The size is the view's current text size in pixels plus 25. For "370/36" the span
			// covers offsets 0 to 3, that is "370". Text that starts with a slash gives an empty
			// first piece and so a zero-length span.
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(
					(int) (getTextSize() + 25));// 设置字体大小，单位是px
			ss.setSpan(ass, 0, arrStr[0].length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			super.setText(ss, type);
		} else {
			super.setText(text == null ? "" : text, type);
		}
	}
}
