/*
 * Registration step that checks the two password fields match and stores the password on the
 * shared profile. validate is the gate: it reports the first problem with a warning and puts focus
 * on the field to fix. It writes to the profile only when both checks pass.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 设置密码
 */
public class PasswordStep extends RegisterStep {

    private EditText passwordEdit;
    private EditText confirmEdit;

    public PasswordStep(RegisterActivity activity, User profile, View rootView) {
        super(activity, profile, rootView);
    }

    @Override
    public void initViews() {
        passwordEdit = (EditText) findView(R.id.reg_password_et_password);
        confirmEdit = (EditText) findView(R.id.reg_password_et_confirm);
    }

    @Override
    public void bindEvents() {
    }

    @Override
    public boolean validate() {
        // Only the first field gets the emptiness check; once it is filled, an empty confirm field
        // fails the match test below.
        if (isEmpty(passwordEdit)) {
            ToastUtils.warn("请输入密码");
            passwordEdit.requestFocus();
            return false;
        }
        // Kept as typed, like the login screen sends it.
        String password = passwordEdit.getText().toString();
        if (!password.equals(confirmEdit.getText().toString())) {
            ToastUtils.warn("两次输入的密码不一致");
            confirmEdit.requestFocus();
            return false;
        }
        // BasicInfoStep registers and logs in with the profile's password.
        profile.setPassword(password);
        return true;
    }

    @Override
    public boolean isNextEnabled() {
        // Nothing to submit: goNext moves on at once.
        return false;
    }
}
