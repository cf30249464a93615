/*
 * Shows the public notices of mutual-help cases in a list fetched once from
 * MutualHelpApi.publicity. That response's body is the list itself, not a wrapper with an info
 * field. Tapping a registered child view in a row opens a dialog built only from that row's bean.
 * The title is the name plus the plan title, and the message joins six text fields with blank
 * lines between them.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.PublicityBean;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.adapter.MutualHelpPublicityListAdapter;

import java.util.List;

/**
 * 互助公示，"查看详情"弹出事件经过、调查和审核情况
 */
public class MutualHelpPublicityFragment extends BaseFragment {
    private MutualHelpPublicityListAdapter publicityAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty and is filled when the publicity response arrives.
        publicityAdapter = new MutualHelpPublicityListAdapter(null);
        publicityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                PublicityBean item = publicityAdapter.getData().get(position);
                // Nothing is fetched for the dialog; it uses only the fields already in the list
                // item. The positive button has a null listener, so it only closes the dialog.
                new AlertDialog.Builder(getActivity()).setTitle(item.name + "  " + item.h_title)
                        .setMessage("事件经过：" + item.event_situation + "\n\n调查经过：" + item.investigation_process
                                + "\n\n详细情况：" + item.details + "\n\n相关材料：" + item.relevant
                                + "\n\n公示：" + item.publicity + "\n\n审核：" + item.auditing)
                        .setPositiveButton("确定", null).show();
            }
        });
        recyclerView.setAdapter(publicityAdapter);

        new MutualHelpApi().publicity(new RxObserver<BaseResponse<List<PublicityBean>>>("publicity") {
            @Override
            protected void onHandlerNext(BaseResponse<List<PublicityBean>> response) {
                // The response's data is used directly as the list, unlike the other mutual-help
                // lists, which read data.info.
                publicityAdapter.setNewData(response.data);
            }
        });
    }
}
