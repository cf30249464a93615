/*
 * Dialog fragment that tells the user a phone number must be bound before commenting. Its single
 * button opens PhoneBindingActivity. It takes no arguments.
 */
package com.valvilia.bodhisattva.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.valvilia.bodhisattva.ui.activity.PhoneBindingActivity;

/**
 * 未绑定手机号时的提示，按钮去绑定手机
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
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from this fragment's activity, so the binding screen opens on
                        // top of the current one.
                        startActivity(new Intent(getActivity(), PhoneBindingActivity.class));
                    }
                })
                .create();
    }
}
