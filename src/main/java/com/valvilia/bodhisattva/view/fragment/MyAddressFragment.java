/*
 * Manages the account's shipping addresses. The list is loaded from AddressApi.list when the view
 * is built and on every pull-to-refresh, and onComplete stops the refresh spinner. Adding and
 * editing both go through edit, which reuses one AddressEditFragment, gives it the address, sets
 * the toolbar title and asks the host BaseToolBarActivity to switch to it. Deleting asks for
 * confirmation first and reloads the whole list once the server answers. The CHOOSE_MODE argument
 * is handed to the adapter's edit mode.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.bean.ShippingAddress;
import com.valvilia.bodhisattva.module.api.AddressApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.adapter.ShippingAddressAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import java.util.List;

/**
 * 我的收货地址：下拉刷新；新增和编辑在 AddressEditFragment 里，删除先确认
 */
public class MyAddressFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * One instance is shared by the list and delete requests.
     */
    private AddressApi addressApi = new AddressApi();
    private ShippingAddressAdapter addressAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on the first edit and then kept, so later adds and edits reuse the same fragment and
     * only replace its address.
     */
    private AddressEditFragment editFragment;

    /**
     * @param chooseMode 为 true 时每行显示“选择此地址”
     */
    public static MyAddressFragment newInstance(boolean chooseMode) {
        MyAddressFragment fragment = new MyAddressFragment();
        Bundle args = new Bundle();
        args.putBoolean("CHOOSE_MODE", chooseMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_address;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // This fragment handles the pull gesture itself through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addressAdapter = new ShippingAddressAdapter(null);
        // The CHOOSE_MODE flag from newInstance is what the adapter receives as its edit mode.
        addressAdapter.setEditMode(getArguments().getBoolean("CHOOSE_MODE"));
        addressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                ShippingAddress address = addressAdapter.getData().get(position);
                // Only the edit and delete views do something; clicks on any other registered
                // child view are ignored.
                if (v.getId() == R.id.tv_shipping_edit) {
                    edit(address);
                } else if (v.getId() == R.id.tv_shipping_del) {
                    delete(address);
                }
            }
        });
        recyclerView.setAdapter(addressAdapter);
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is an edit of a fresh ShippingAddress; edit decides between the add and
                // edit titles by whether its id is null.
                edit(new ShippingAddress());
            }
        });
        // The first load calls onRefresh directly, which never turns the spinner on; onComplete
        // turns it off in both cases.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        addressApi.list(PreferenceUtils.get("ACCOUNT_MID", "").toString(), new RxObserver<BaseResponse<List<ShippingAddress>>>("addressList") {
            @Override
            protected void onHandlerNext(BaseResponse<List<ShippingAddress>> response) {
                addressAdapter.setNewData(response.data);
            }

            @Override
            public void onComplete() {
                // Runs after the list request completes, for a pull and for the first load alike.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void edit(ShippingAddress address) {
        // The host activity has to be a BaseToolBarActivity, because this cast and the title and
        // switch calls depend on it.
        BaseToolBarActivity activity = (BaseToolBarActivity) getActivity();
        if (editFragment == null) {
            editFragment = new AddressEditFragment();
        }
        editFragment.setAddress(address);
        // A null id means the address has not been saved yet, so the title reads as adding.
        activity.setToolBarTitle(address.id == null ? "新增地址" : "编辑地址");
        // Switches from this list to the edit fragment inside the host activity.
        activity.switchFragment(this, editFragment);
    }

    private void delete(final ShippingAddress address) {
        new AlertDialog.Builder(getActivity()).setMessage("确定删除该地址？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the server confirms the delete, the whole list is reloaded instead
                        // of removing the row locally.
                        addressApi.delete(PreferenceUtils.get("ACCOUNT_MID", "").toString(), address.id, new RxObserver<BaseResponse<Object>>("addressDelete") {
                            @Override
                            protected void onHandlerNext(BaseResponse<Object> response) {
                                onRefresh();
                            }
                        });
                    }
                }).show();
    }
}
