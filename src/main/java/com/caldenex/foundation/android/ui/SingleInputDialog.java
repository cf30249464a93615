/*
 * Builds and immediately shows an AlertDialog with one EditText, prefilled when the given text is
 * not blank. The OK button trims the input and calls the listener only if something remains, and
 * the Cancel button just dismisses. No reference to the dialog is kept.
 */
package com.caldenex.foundation.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.core.utils.StringUtils;

/**
 * 单输入框对话框
 */
public class SingleInputDialog {

	public SingleInputDialog(Context context, String title, String text,
			final Listener listener) {
		final EditText input = new EditText(context);
		if (StringUtils.isNotBlank(text)) {
			input.setText(text);
		}

		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are in pixels, so this inset is 4 pixels at any density.
		layoutParam.rightMargin = 4;
		layoutParam.leftMargin = 4;
		layout.addView(input, layoutParam);

		new AlertDialog.Builder(context).setTitle(title)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String userInputStr = input.getEditableText()
								.toString();
						// trimToEmpty leaves "" for whitespace-only input, so the listener never
						// receives blank text.
						userInputStr = StringUtils.trimToEmpty(userInputStr);
						if (!StringUtils.isEmpty(userInputStr)) {
							listener.receiveText(userInputStr);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	public static interface Listener {
		void receiveText(String text);
	}
}
