/*
 * Collects the old password and the new password typed twice, checks the new one locally, and
 * sends all of it with the stored account id through MemberApi.resetPwd. Only a successful reply
 * reaches the observer, which copies the new password into the locally saved name card and closes
 * the host activity, so a rejected old password leaves local data untouched.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.model.User;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 重置密码：原密码由后台核对，新密码两次输入须相同且不为空（同旧版修改密码）
 */
public class ResetPwdFragment extends BaseFragment {
    private MemberApi memberApi = new MemberApi();
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_pwd;
    }

    @Override
    protected void initView(View view) {
        oldPwdEdit = (EditText) view.findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText) view.findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) view.findViewById(R.id.et_confirm_pwd);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    /**
     * The match check runs before the blank check, so mismatched input always gets the mismatch
     * toast; e.g. new "  " and confirm "  " match, then trim to empty and stop at the second
     * check. The old password is not checked here at all; the server decides.
     */
    private void reset() {
        String newPwd = newPwdEdit.getText().toString();
        if (!newPwd.equals(confirmPwdEdit.getText().toString())) {
            ToastUtils.showToast("新密码两次输入不相符！");
            return;
        }
        if (newPwd.trim().isEmpty()) {
            ToastUtils.showToast("新密码不能为空！");
            return;
        }
        memberApi.resetPwd(PreferenceUtils.get("ACCOUNT_MID", "").toString(), oldPwdEdit.getText().toString(), newPwd,
                new RxObserver<BaseResponse<Object>>("resetPwd") {
                    @Override
                    protected void onHandlerNext(BaseResponse<Object> response) {
                        // 名片上的密码随之更新，如同旧版保存资料
                        User user = AppServices.getInstance().getAccountService().loadNameCard();
                        // With no saved name card only the server-side password changes, but the
                        // success toast and closing still happen.
                        if (user != null) {
                            user.setPassword(newPwd);
                            AppServices.getInstance().getAccountService().saveNameCardFile(user);
                        }
                        ToastUtils.showToast("密码修改成功");
                        ((BaseToolBarActivity) getActivity()).finishActivity();
                    }
                });
    }
}
