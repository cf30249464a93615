/*
 * Registration step that asks SMSSDK to send a verification code to the profile's dialing code and
 * mobile as soon as it is built, then checks the code the user types. An SDK event handler
 * registered in the constructor reports the results; a successful submit advances the registration
 * through listener.onNextAction. A Handler-driven countdown keeps the resend button disabled and
 * re-enables it, along with the voice-code link, when the countdown ends. validate stores the
 * trimmed input that submit sends, so it must run first.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.utils.TextUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

public class VerifyCodeStep extends RegisterStep implements TextWatcher, View.OnClickListener {

	private EditText codeInput;
	private Button resendButton;
	private TextView phoneTextView;
	private TextView voiceCodeText;

	/**
	 * Starts true and is cleared only after the SDK reports a successful submit. Any edit to the
	 * code sets it back to true, and isNextEnabled returns it unchanged.
	 */
	private boolean pendingVerify;
	private String  verifyCode;


	public VerifyCodeStep(RegisterActivity listener, User profile, View view) {
		super(listener, profile, view);
		pendingVerify = true;
		// 采用推迟计时器
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Field initializers run before this constructor body, so countdownHandler already
				// exists here. The first tick runs about 20 ms after construction and writes to
				// resendButton and voiceCodeText, so those views must be bound by then.
				countdownHandler.sendEmptyMessage(0);
			}
		}, 20);

		// regist event
		EventHandler eventHandler = new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				Log.e("event", "event=" + event);
				// Any result other than -1 takes the error branch, which shows a warning and posts
				// a refocus of the code input to the main looper.
				if(result == -1) {
					if(event == 3) {// 提交验证码成功
						// Posted to the main looper after 100 ms, so the flag change and
						// onNextAction run on the UI thread whichever thread delivers the event.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								pendingVerify = false;
								VerifyCodeStep.this.listener.onNextAction();
							}
						}, 100);

					}else if(event == 8){//已经发送语音验证码
						ToastUtils.warn("语音验证码已经发送");
					}else if(event == 2){//已经发送短信验证码
						ToastUtils.warn("验证码已经发送");
					}
				}
				else {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							codeInput.requestFocus();
						}
					},10);

					ToastUtils.warn("验证码错误！");
				}
			}
		};
		// 提交事件
		try {
			// The handler is registered before the first request, so it also receives the send
			// confirmation for this request.
			SMSSDK.registerEventHandler(eventHandler);
			SMSSDK.getVerificationCode(profile.getDialingCode(), profile.getMobile());
		}catch (Exception e){
			e.printStackTrace();
			ToastUtils.warn("验证码发送失败，请稍后重发");
		}
	}

	/**
	 * Each tick decrements before drawing, so the button shows 59, 58 … 1 one second apart. The
	 * tick after 1 resets the count to 60 and re-enables resend, about 59 seconds after the first
	 * tick.
	 */
	private int countdownSeconds = 60;

	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(countdownSeconds > 1){
				countdownSeconds -- ;
				resendButton.setEnabled(false);
				resendButton.setText("重发("+countdownSeconds+")");
				countdownHandler.sendEmptyMessageDelayed(0,1000);
			}else{
				countdownSeconds = 60;

				resendButton.setEnabled(true);
				voiceCodeText.setEnabled(true);
				resendButton.setText("重    发");
				voiceCodeText.setText("总是收不到验证码？[接听语音]");
			}
		}
	};

	@Override
	public void initViews() {
		phoneTextView = (TextView) findView(R.id.reg_verify_htv_phonenumber);
		phoneTextView.setText("验证码已经发送到* "+getPhoneNumber());

		codeInput = (EditText) findView(R.id.reg_verify_et_verifycode);
		resendButton = (Button) findView(R.id.reg_verify_btn_resend);
		resendButton.setEnabled(false);
		resendButton.setText("重发(60)");

		voiceCodeText = (TextView) findView(R.id.reg_verify_htv_nocode);
		TextUtils.addUnderlineText(context, voiceCodeText, 0, voiceCodeText.getText().toString().length());
	}

	@Override
	public void bindEvents() {
		resendButton.setOnClickListener(this);
		voiceCodeText.setOnClickListener(this);
		codeInput.addTextChangedListener(this);
	}

	@Override
	public void submit() {
		new SweetDialog(context, SweetDialog.PROGRESS_TYPE)
				.setTitleText("正在验证,请稍后...")
				.setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter(){
					@Override
					public void onShow(SweetDialog progressDialog) {
						// 提交事件
						try {
							// verifyCode is the trimmed text saved by validate. The outcome does
							// not come back here; it arrives later through the event handler.
							SMSSDK.submitVerificationCode(profile.getDialingCode(), profile.getMobile(), verifyCode);
							Thread.sleep(800);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onDismiss(SweetDialog progressDialog) {

					}
				}).show();
	}

	@Override
	public boolean validate() {
		if(isEmpty(codeInput)){
			ToastUtils.warn("请输入验证码");
			codeInput.requestFocus();
			return false;
		}else{
			this.verifyCode = codeInput.getText().toString().trim();
		}

		return true;
	}

	@Override
	public boolean isNextEnabled() {
		return pendingVerify;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		pendingVerify = true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.reg_verify_btn_resend:
				SMSSDK.getVerificationCode(profile.getDialingCode(), profile.getMobile());
				// Resend is enabled only after a reset, so the count is back at 60 here and this
				// restarts the countdown and disables the button again.
				countdownHandler.sendEmptyMessage(0);
				break;

			case R.id.reg_verify_htv_nocode:
				SMSSDK.getVoiceVerifyCode(profile.getDialingCode(), profile.getMobile());
				ToastUtils.warn("已发送语音验证码...请保持手机畅通！");
				// The link stays disabled until the countdown next reaches its end, whose reset
				// enables it and restores its text.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						voiceCodeText.setText("语音验证码已发送，请等待...");
						voiceCodeText.setEnabled(false);
					}
				});

				break;
		}
	}
}
