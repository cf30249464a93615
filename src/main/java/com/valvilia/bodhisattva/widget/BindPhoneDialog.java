package com.valvilia.bodhisattva.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 未绑定手机号时的提示
 */
public class BindPhoneDialog extends DialogFragment {

    public static BindPhoneDialog newInstance() {
        return new BindPhoneDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("发表评论前请先绑定手机号")
                .setPositiveButton("知道了", null)
                .create();
    }
}
