/*
 * Shows one tab of the user's own releases, filtered by the ReleaseStatus passed to newInstance,
 * as an unpaged list. The list is reloaded from the server on every onResume. initView only builds
 * the list and its click handlers. load runs the request and replaces the adapter's data
 * wholesale. Delete and withdraw both use an observer made by reload, so any successful action
 * triggers another load.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.misc.ReleaseStatus;
import com.valvilia.bodhisattva.module.api.ReleaseApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.ReleaseActivity;
import com.valvilia.bodhisattva.ui.activity.ReleaseDetailActivity;
import com.valvilia.bodhisattva.ui.activity.ReleaseDetailOnlineActivity;
import com.valvilia.bodhisattva.ui.adapter.ReleaseListAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

import java.util.List;

/**
 * 我的发起的一个标签（按 ReleaseStatus 列出），每次显示时刷新：点发起看详情（已上线的看线上详情），
 * 编辑、提现、撤销发起或删除
 */
public class MyReleaseFragment extends BaseFragment {
    private ReleaseApi releaseApi = new ReleaseApi();
    private ReleaseListAdapter releaseAdapter;

    /**
     * The status is stored under "RELEASE_STATUS" and read back by load on every call.
     */
    public static MyReleaseFragment newInstance(ReleaseStatus releaseStatus) {
        MyReleaseFragment fragment = new MyReleaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("RELEASE_STATUS", releaseStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        releaseAdapter = new ReleaseListAdapter(null);
        releaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                ReleaseListBean release = releaseAdapter.getData().get(position);
                // Rows with status 3 open the online detail, which also takes the project pid;
                // every other status opens the plain detail by self_id alone.
                if (release.status == 3) {
                    ReleaseDetailOnlineActivity.startDetailOnline(getActivity(), release.self_id, release.pid);
                } else {
                    ReleaseDetailActivity.startDetail(getActivity(), release.self_id);
                }
            }
        });
        releaseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                ReleaseListBean release = releaseAdapter.getData().get(position);
                String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
                // The cancel button is checked first, so it works at any status. Other child
                // clicks split on status: 0 opens the editor, and anything else requests a
                // withdrawal.
                if (v.getId() == R.id.btn_release_cancel) {
                    // 撤销发起或删除
                    releaseApi.delete(mid, release.self_id, reload("deleteRelease"));
                } else if (release.status == 0) {
                    ReleaseActivity.startEdit(getActivity(), release.self_id);
                } else {
                    // 提现
                    releaseApi.withdraw(mid, release.self_id, reload("withdraw"));
                }
            }
        });
        recyclerView.setAdapter(releaseAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in initView means the list is fetched again each time the
        // fragment comes back into view, including the first time.
        load();
    }

    private void load() {
        // Read from the arguments on each call rather than kept in a field.
        ReleaseStatus releaseStatus = (ReleaseStatus) getArguments().getSerializable("RELEASE_STATUS");
        releaseApi.list(PreferenceUtils.get("ACCOUNT_MID", "").toString(), releaseStatus.status,
                new RxObserver<BaseResponse<List<ReleaseListBean>>>("releaseList") {
                    @Override
                    protected void onHandlerNext(BaseResponse<List<ReleaseListBean>> response) {
                        // setNewData replaces the whole list, so repeated reloads never duplicate
                        // rows.
                        releaseAdapter.setNewData(response.data);
                    }
                });
    }

    /** 操作成功后刷新列表 */
    private RxObserver<BaseResponse<Object>> reload(String tag) {
        // A new observer is made per call with the caller's tag; only success is handled here, and
        // it always reloads the list.
        return new RxObserver<BaseResponse<Object>>(tag) {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                load();
            }
        };
    }
}
