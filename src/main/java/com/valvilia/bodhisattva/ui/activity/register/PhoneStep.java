package com.valvilia.bodhisattva.ui.activity.register;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 手机号
 */
public class PhoneStep extends RegisterStep implements TextWatcher {

    private EditText phoneEdit;

    /** 需要重新获取验证码（号码未发送过或已修改） */
    private boolean pendingSend;

    public PhoneStep(RegisterActivity activity, User profile, View rootView) {
        super(activity, profile, rootView);
        pendingSend = true;

        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only the request made by submit moves on; later sends from the verify step
                // arrive here too and are ignored once pendingSend is cleared.
                if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE || !pendingSend)
                    return;
                if (result == SMSSDK.RESULT_COMPLETE) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!pendingSend)
                                return;
                            pendingSend = false;
                            PhoneStep.this.listener.onNextAction();
                        }
                    });
                } else {
                    ToastUtils.warn("验证码发送失败，请稍后重发");
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void initViews() {
        phoneEdit = (EditText) findView(R.id.reg_phone_et_phonenumber);
    }

    @Override
    public void bindEvents() {
        phoneEdit.addTextChangedListener(this);
    }

    @Override
    public void submit() {
        try {
            SMSSDK.getVerificationCode(profile.getDialingCode(), profile.getMobile());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.warn("验证码发送失败，请稍后重发");
        }
    }

    @Override
    public boolean validate() {
        if (isEmpty(phoneEdit)) {
            ToastUtils.warn("请输入手机号码");
            phoneEdit.requestFocus();
            return false;
        }
        String phone = getPhoneNumber();
        if (!isValidPhone(phone)) {
            ToastUtils.warn("请输入正确的手机号码");
            phoneEdit.requestFocus();
            return false;
        }
        // The number is also the login name that register and login send.
        profile.setMobile(phone);
        profile.setUserName(phone);
        return true;
    }

    @Override
    public boolean isNextEnabled() {
        return pendingSend;
    }

    @Override
    protected String getPhoneNumber() {
        // Overrides the base lookup, which asks the activity, which asks this step.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A changed number needs a new code.
        pendingSend = true;
    }
}
