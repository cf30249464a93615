/*
 * Inserts an emoji face's code at the cursor of editText and shows it as the face's small icon
 * through an ImageSpan, ignoring faces not in insert mode. All three fields must be set before
 * use.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.EditText;

class EmotionInsertListener implements ChatSmileView.OnFaceClickListener {
	EditText editText;
	int maxChatLength ;
	Activity activity;

	@Override
	public void onFaceClick(EmotionView emotion, boolean insertMode) {
		if (!insertMode) {
			return;
		}
		int from = editText.getSelectionEnd();
		String insetStr = emotion.getEmotion();
		// Cursor position plus code length must stay strictly below maxChatLength; longer inserts
		// are only logged.
		if (insetStr.length() + from < maxChatLength) {
			editText.getText().insert(from, insetStr);
			SpannableString spannable = new SpannableString(editText.getText());
			spannable.setSpan(new ImageSpan(activity, emotion.getSmallIcon()), from, from + insetStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setText(spannable);
			editText.setSelection(from + insetStr.length());
		} else {
			Log.v("@@ChatBarView@@", "beyond max chat length,ignore this....");
		}
	}
}
