/*
 * Shows a ShippingAddress in six text fields and sends an edited copy to the server for the
 * current account. The address must be handed in with setAddress, either before initView runs or
 * after it. Fields and values are matched by index in the same order in initView, showAddress and
 * save. On success the host, which must be MyAddressActivity, is told to reload its list.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.ShippingAddress;
import com.valvilia.bodhisattva.module.api.AddressApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.MyAddressActivity;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

/**
 * 新增或编辑收货地址；保存后回到地址列表并刷新
 */
public class AddressEditFragment extends BaseFragment {
    private AddressApi addressApi = new AddressApi();
    private ShippingAddress address;
    /** 收货人、电话、省、市、区县、详细地址 */
    private EditText[] edits = new EditText[6];

    /** 显示前设置要编辑的地址，新增时为没有 id 的空地址 */
    public void setAddress(ShippingAddress address) {
        this.address = address;
        // Before initView the fields are null, so the address is only stored here and initView
        // shows it.
        if (edits[0] != null) {
            showAddress();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_edit;
    }

    @Override
    protected void initView(View view) {
        // This order must match the edits array and the values in showAddress.
        int[] ids = {R.id.et_contacts, R.id.et_phone, R.id.et_province, R.id.et_city, R.id.et_area, R.id.et_district};
        for (int i = 0; i < ids.length; i++) {
            edits[i] = (EditText) view.findViewById(ids[i]);
        }
        showAddress();
        view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showAddress() {
        // Requires address to be set; a null address fails here.
        String[] values = {address.contacts, address.phone, address.province, address.city, address.area, address.district};
        for (int i = 0; i < edits.length; i++) {
            edits[i].setText(values[i]);
        }
    }

    private void save() {
        // A fresh object is filled, so the shown address stays unchanged. The id is carried over:
        // an edit keeps its id, and a new address sends none.
        ShippingAddress edited = new ShippingAddress();
        edited.id = address.id;
        edited.contacts = edits[0].getText().toString();
        edited.phone = edits[1].getText().toString();
        edited.province = edits[2].getText().toString();
        edited.city = edits[3].getText().toString();
        edited.area = edits[4].getText().toString();
        edited.district = edits[5].getText().toString();
        // The account id comes from preferences and is empty when none is stored.
        addressApi.save(PreferenceUtils.get("ACCOUNT_MID", "").toString(), edited, new RxObserver<BaseResponse<Object>>("addressSave") {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                ToastUtils.showToast("地址已保存");
                ((MyAddressActivity) getActivity()).refreshAddress();
            }
        });
    }
}
