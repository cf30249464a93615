/*
 * Registration step that checks the phone number and stores it on the shared profile as both the
 * mobile and the user name. validate rejects an empty field first and then one that fails
 * isValidPhone, each with a warning and focus back on the field.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 手机号：号码有效即进入下一步，验证码由验证步骤发送
 */
public class PhoneStep extends RegisterStep {

    private EditText phoneEdit;

    public PhoneStep(RegisterActivity activity, User profile, View rootView) {
        super(activity, profile, rootView);
    }

    @Override
    public void initViews() {
        phoneEdit = (EditText) findView(R.id.reg_phone_et_phonenumber);
    }

    @Override
    public void bindEvents() {
    }

    @Override
    public boolean validate() {
        // The emptiness check comes first so that an empty field gets its own message instead of
        // the format one.
        if (isEmpty(phoneEdit)) {
            ToastUtils.warn("请输入手机号码");
            phoneEdit.requestFocus();
            return false;
        }
        // The number is trimmed here, so surrounding spaces are dropped before both the check and
        // the stored value.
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
        return false;
    }

    @Override
    protected String getPhoneNumber() {
        // Overrides the base lookup, which asks the activity, which asks this step.
        return phoneEdit.getText().toString().trim();
    }
}
