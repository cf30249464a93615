/*
 * Chat input bar inflated from chat_bottombar_view, with a text field, a face button, and an add
 * button that swaps places with a send button as the text turns blank or not. The face and add
 * buttons hide the keyboard and open either the ChatSmileView panel or the message panel holding
 * the picture and camera actions. Tapping the field or pressing back closes them. Typed text and
 * non-insert faces go out through a MessageListener set with the inner Builder, which must be in
 * place before either is sent.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.utils.StringUtils;
import com.caldenex.foundation.android.utils.net.Connection;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.utils.ToastUtils;

public class ChatBarView extends LinearLayout {

	private Button addButton;
	private Button smileButton;
	private Button sendButton;
	private EditText editText;

	private Context context;
	private ChatSmileView smileView;
	private LinearLayout messagePanel;

	private MessageListener messageListener;
	private OnMoreActionListener actionListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private String target;

	private View morePictureView;
	private View moreCameraView;

	public ChatBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated without a parent; it is added to this view only after all listeners are bound.
		View root = LayoutInflater.from(context).inflate(R.layout.chat_bottombar_view, null);
		addButton = (Button) root.findViewById(R.id.buttonAddView);
		smileButton = (Button) root.findViewById(R.id.buttonSmileView);
		sendButton = (Button) root.findViewById(R.id.buttonSendView);
		editText = (EditText) root.findViewById(R.id.editContent);
		smileView = (ChatSmileView) root.findViewById(R.id.layout_smile);
		messagePanel = (LinearLayout) root.findViewById(R.id.layout_message_panel);
		// Shares this field with the face panel so its delete button edits the same text.
		smileView.setInputEditText(editText);
		morePictureView = root.findViewById(R.id.layout_more_picture);
		moreCameraView = root.findViewById(R.id.layout_more_camera);

		bindInputListeners();
		bindMoreListeners();
		this.addView(root);
	}

	public void appendText(String text) {
		// The concatenation turns a null argument into the text null.
		editText.append("" + text);
	}

	private void bindInputListeners() {
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText.isFocused()) {
					hidePanels();
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				// Exactly one of send and add is visible: send when isBlank is false, add when it
				// is true.
				if (StringUtils.isBlank(val)) {
					sendButton.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
				} else {
					addButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				}
			}
		});

		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add opens the message panel and closes the faces, and the face button below does
				// the reverse, so these two buttons keep at most one panel open.
				hideKeyboard();
				messagePanel.setVisibility(View.VISIBLE);
				smileView.setVisibility(View.GONE);
			}
		});
		smileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				messagePanel.setVisibility(View.GONE);
				smileView.setVisibility(View.VISIBLE);
			}
		});

		smileView.setOnFaceClickListener(new ChatSmileView.OnFaceClickListener() {
			@Override
			public void onFaceClick(EmotionView emotion, boolean insertMode) {
				// Non-insert faces come from the non-emoji tabs. Each is posted on its own as a
				// message after a connection check, and the panels close.
				if (!insertMode) {
					if (!Connection.getInstance().isConnected()) {/** 当前无网络 */
						ToastUtils.warn(getContext().getString(R.string.connect_none_alert));
						return;
					}
					hidePanels();
					messageListener.afterPostMessage(emotion.getEmotion());
					return;
				}
				// Insert mode puts the face code at the cursor end. The bound is cursor plus code
				// length, not text length: with a max of 140, cursor 130 and a 10-character code,
				// 140 is not below 140, so the face is skipped.
				int maxSize = getResources().getInteger(R.integer.max_chat_length);
				int from = editText.getSelectionEnd();
				String insetStr = emotion.getEmotion();
				if (insetStr.length() + from < maxSize) {
					editText.getText().insert(from, insetStr);
					// The span over the new code is set on a copy of the text, which replaces the
					// field's content; the cursor then moves past the code.
					SpannableString spannable = new SpannableString(editText.getText());
					spannable.setSpan(new ImageSpan(getContext(), emotion.getSmallIcon()), from, from
							+ insetStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					editText.setText(spannable);
					editText.setSelection(from + insetStr.length());
				} else {
					Log.v("@@ChatBarView@@", "beyond max chat length,ignore this....");
				}
			}
		});

		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank text or no connection only warns. The field is cleared and
				// afterPostMessage called only when sendMessage returns true, so refused text
				// stays for another try.
				String text = editText.getText().toString();
				if (StringUtils.isBlank(text)) {
					ToastUtils.warn("请输入内容！");
				} else if (!Connection.getInstance().isConnected()) {/** 当前无网络 */
					ToastUtils.warn(getContext().getString(R.string.connect_none_alert));
				} else if (messageListener.sendMessage(text)) {
					editText.setText("");
					messageListener.afterPostMessage(text);
				}
			}
		});
	}
	
	private void bindMoreListeners() {
		morePictureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action listener is optional; without one these taps do nothing.
				if(actionListener != null){
					actionListener.onPictureClick();
				}
			}
		});
		
		moreCameraView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(actionListener != null){
					actionListener.onCameraClick();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while a panel is open, so it closes panels first and otherwise
		// returns false to pass the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPanelVisible()) {
			hidePanels();
			return true;
		}
		return false;
	}

	private boolean isPanelVisible() {
		return messagePanel.getVisibility() == View.VISIBLE || smileView.getVisibility() == View.VISIBLE;
	}

	private void hidePanels() {
		messagePanel.setVisibility(View.GONE);
		smileView.setVisibility(View.GONE);
	}

	/**
	 * 关闭键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requires the constructor's context to be an Activity; with no focused view nothing is
		// hidden.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Every Builder writes straight into this view, and build returns this same view.
	 */
	public Builder builder() {
		return new Builder();
	}

	public class Builder {

		public Builder setMessageListener(MessageListener messageListener) {
			ChatBarView.this.messageListener = messageListener;
			return this;
		}

		public Builder setTarget(String target) {
			ChatBarView.this.target = target;
			return this;
		}
		
		public Builder setActionListener(OnMoreActionListener actionListener){
			ChatBarView.this.actionListener = actionListener;
			return this;
		}

		public ChatBarView build() {
			return ChatBarView.this;
		}
	}

	/**
	 * sendMessage reports whether the text was accepted; afterPostMessage follows an accepted send
	 * and each posted non-insert face.
	 */
	public static interface MessageListener {
		boolean sendMessage(String message);

		void afterPostMessage(String message);
	}
	
	public static interface OnMoreActionListener{
		void onPictureClick();
		
		void onCameraClick();
	}
	
}
