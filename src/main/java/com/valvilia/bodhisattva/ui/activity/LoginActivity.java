/*
 * Login screen. It checks that account and password are not blank, then runs the login call while
 * a progress SweetDialog is shown, and either opens HomeFragmentActivity or shows the response
 * message. The back key goes to WelcomeActivity instead of the previous screen when the launching
 * Intent set EXTRA_BACK_WELCOME.
 */
package com.valvilia.bodhisattva.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.response.UserResponse;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.WelcomeActivity;
import com.valvilia.bodhisattva.ui.activity.register.RegisterActivity;

public class LoginActivity extends BaseActivity {

    private EditText etAccount, etPassword;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // False when the extra is absent, so normal back handling is the default.
        boolean backWelcome = getBooleanExtra("EXTRA_BACK_WELCOME");
        if (backWelcome) {
            // Finishing after starting the welcome screen keeps a later back press from returning
            // to the login form.
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        etAccount = (EditText) findViewById(R.id.login_et_account);
        etPassword = (EditText) findViewById(R.id.login_et_pwd);
    }

    private void bindListeners() {
        findViewById(R.id.login_btn_register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
            }
        });
        findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time so the latest typed text is used; final because the dialog
                // callback captures both values.
                final String account = etAccount.getText().toString();
                final String password = etPassword.getText().toString();
                if (StringUtils.isBlank(account)) {
                    showToast("登陆名不能为空！"); return;
                }
                if (StringUtils.isBlank(password)) {
                    showToast("密码不能为空！"); return;
                }
                // Each click builds a new dialog and callback, so a result from an earlier attempt
                // is never reused; the login runs when the dialog shows and its result is kept in
                // the callback's own field for onDismiss.
                new SweetDialog(LoginActivity.this, SweetDialog.PROGRESS_TYPE2).setTitleText("正在登录,请稍后...")
                        .setProgressDialogCallback(new SweetDialog.ProgressDialogCallback.Adapter() {
                            private UserResponse response;

                            @Override
                            public void onShow(SweetDialog dialog) {
                                 // Runs the login through nameCardStore with the captured
                                 // credentials and keeps the UserResponse for onDismiss.
                                 response = nameCardStore.login(account, password);
                            }
                            @Override
                            public void onDismiss(SweetDialog dialog) {
                                // On success the home screen starts and this activity finishes so
                                // back does not return here; on failure only the response message
                                // is shown, and the typed fields stay for another try.
                                if (response.isSuccess()) {
                                    startActivity(new Intent(LoginActivity.this, HomeFragmentActivity.class));
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    showToast(response.getMessage());
                                }
                            }
                        }).show();
            }
        });
    }
}
