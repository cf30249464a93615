/*
 * Shows the mutual-help plans in a vertical list that is fetched once from MutualHelpApi.list when
 * the view is built. Tapping a row opens that plan's detail screen, and tapping a clickable child
 * view inside a row opens the join screen; both pass the plan id. The adapter starts empty, and
 * both click handlers read the id from whatever data the adapter holds at the time of the tap.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpList;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.MutualHelpDetailActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpJoinActivity;
import com.valvilia.bodhisattva.ui.adapter.MutualHelpListAdapter;

/**
 * 互助计划列表：点计划看详情，点"加入"去加入
 */
public class MutualHelpListFragment extends BaseFragment {
    private MutualHelpListAdapter listAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no rows; they appear only when the list callback below calls setNewData.
        listAdapter = new MutualHelpListAdapter(null);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                MutualHelpDetailActivity.start(getActivity(), listAdapter.getData().get(position).id);
            }
        });
        // The clicked view's id is not checked, so any child view the adapter registers for clicks
        // leads to the join screen.
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                MutualHelpJoinActivity.start(getActivity(), listAdapter.getData().get(position).id);
            }
        });
        recyclerView.setAdapter(listAdapter);

        // Requested only while the view is being built; nothing in this fragment reloads the list
        // later.
        new MutualHelpApi().list(new RxObserver<BaseResponse<MutualHelpList>>("mutualHelpList") {
            @Override
            protected void onHandlerNext(BaseResponse<MutualHelpList> response) {
                listAdapter.setNewData(response.data.info);
            }
        });
    }
}
