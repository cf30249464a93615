/*
 * Edits one text field of the account. AccountFragment calls edit with the field name and current
 * value, then switches to this fragment. save sends the new text through MemberApi.modify and, on
 * success, makes the hosting AccountManagerActivity refresh and go back. edit may run before or
 * after the view exists, so the value is kept in a field and copied into the EditText by whichever
 * runs later.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.AccountManagerActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 修改一项文字资料；保存后刷新账户管理页并退回
 */
public class AccountEditFragment extends BaseFragment {
    private MemberApi memberApi = new MemberApi();
    private EditText valueEdit;
    private String name;
    private String value;

    /** 显示前设置要改的资料名和当前值 */
    public void edit(String name, String value) {
        this.name = name;
        this.value = value;
        // Null until initView has run; in that case initView copies value in instead.
        if (valueEdit != null) {
            valueEdit.setText(value);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_edit;
    }

    @Override
    protected void initView(View view) {
        valueEdit = (EditText) view.findViewById(R.id.et_value);
        valueEdit.setText(value);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The member id comes from preferences, or an empty string if absent; name goes through as
        // the server parameter name.
        memberApi.modify(PreferenceUtils.get("ACCOUNT_MID", "").toString(), name, valueEdit.getText().toString(),
                new RxObserver<BaseResponse<Object>>("modify") {
                    @Override
                    protected void onHandlerNext(BaseResponse<Object> response) {
                        ToastUtils.showToast("修改成功");
                        // Assumes the host activity is AccountManagerActivity; any other host
                        // throws ClassCastException here.
                        AccountManagerActivity activity = (AccountManagerActivity) getActivity();
                        activity.refresh();
                        activity.backFragment();
                    }
                });
    }
}
