/*
 * Edits one reward entry for the release flow. The host calls setReturnInfo with an existing entry
 * and its index, or null for a new one, the fields are filled from it, and save builds a fresh
 * ReturnInfo from the fields and hands it to ReleaseActivity. A position of -1 routes the result
 * to notifyResult; any other value goes to notifyResultWithCode together with that index.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.bean.ReturnInfo;
import com.valvilia.bodhisattva.ui.activity.ReleaseActivity;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 回报设置（自助发起的子页）：新增时 notifyResult，修改时 notifyResultWithCode 带回其位置
 */
public class ReturnInfoFragment extends BaseFragment {
    private EditText nameEdit, priceEdit, descEdit;
    private CheckBox physicalBox;
    private ReturnInfo returnInfo;
    /**
     * -1 means adding a new entry; it only changes when setReturnInfo supplies an index.
     */
    private int position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_info;
    }

    @Override
    public String getFragmentTitle() {
        return "回报设置";
    }

    @Override
    protected void initView(View view) {
        nameEdit = (EditText) view.findViewById(R.id.et_return_name);
        priceEdit = (EditText) view.findViewById(R.id.et_return_price);
        descEdit = (EditText) view.findViewById(R.id.et_return_desc);
        physicalBox = (CheckBox) view.findViewById(R.id.cb_physical);
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        showReturnInfo();
    }

    /**
     * 显示前设置要改的回报（null 为新增）及其位置
     */
    public void setReturnInfo(ReturnInfo returnInfo, int position) {
        this.returnInfo = returnInfo;
        this.position = position;
        // Before initView has run the views are still null, so the values are only stored here and
        // initView's own showReturnInfo call displays them later.
        if (nameEdit != null) {
            showReturnInfo();
        }
    }

    private void showReturnInfo() {
        nameEdit.setText(returnInfo == null ? "" : returnInfo.returnName);
        priceEdit.setText(returnInfo == null ? "" : String.valueOf(returnInfo.returnPrice));
        descEdit.setText(returnInfo == null ? "" : returnInfo.returnDesc);
        // physical is an int flag, 1 for checked and 0 otherwise, the same encoding save writes
        // back.
        physicalBox.setChecked(returnInfo != null && returnInfo.physical == 1);
    }

    private void save() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.showToast("回报名称不能为空!");
            return;
        }
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            ToastUtils.showToast("支持金额不能为空!");
            return;
        }
        if (TextUtils.isEmpty(descEdit.getText().toString())) {
            ToastUtils.showToast("回报内容不能为空!");
            return;
        }
        // A new object is always built, so the returnInfo passed to setReturnInfo is never
        // modified by this fragment.
        ReturnInfo info = new ReturnInfo();
        info.returnName = nameEdit.getText().toString();
        info.returnPrice = Integer.parseInt(priceEdit.getText().toString());
        info.returnDesc = descEdit.getText().toString();
        info.physical = physicalBox.isChecked() ? 1 : 0;
        ReleaseActivity activity = (ReleaseActivity) getActivity();
        if (position == -1) {
            activity.notifyResult(info);
        } else {
            activity.notifyResultWithCode(info, position);
        }
    }
}
