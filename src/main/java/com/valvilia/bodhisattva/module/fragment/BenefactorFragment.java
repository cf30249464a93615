/*
 * Shows the paged list of benefactors for one project, whose id comes from the fragment arguments.
 * initView builds the list and asks for page 1. Each later page is requested when the adapter asks
 * to load more. Every reply goes through load, which records the page and hands the rows and total
 * count to showPage. A failed request marks load-more as failed and leaves the page counter
 * unchanged, so the next load-more asks for the same page again.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.BenefactorBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.ProjectApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.adapter.BenefactorsAdapter;

/**
 * 项目的善财护法（分页）
 */
public class BenefactorFragment extends BaseFragment {
    /**
     * One API object per fragment, shared by the first load and every load-more request.
     */
    private ProjectApi projectApi = new ProjectApi();
    private BenefactorsAdapter benefactorsAdapter;
    /**
     * Read from the arguments in initView; it must be set before the first load, which sends it
     * with every page request.
     */
    private String beneficencePid;
    /** 已加载的页 */
    private int page = 1;

    /**
     * The "BENEFICENCE_PID" key written here is the one initView reads back, so the two must stay
     * in step.
     */
    public static BenefactorFragment newInstance(String pid) {
        BenefactorFragment fragment = new BenefactorFragment();
        Bundle args = new Bundle();
        args.putString("BENEFICENCE_PID", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        // getArguments() is only non-null when the fragment was built through newInstance.
        beneficencePid = getArguments().getString("BENEFICENCE_PID");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        benefactorsAdapter = new BenefactorsAdapter(null);
        // Load-more asks for the page after the last one that loaded; with page at 3 it requests
        // 4.
        benefactorsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(page + 1);
            }
        });
        recyclerView.setAdapter(benefactorsAdapter);
        // The first page is fetched as soon as the list is attached, with no pull needed.
        load(1);
    }

    /**
     * requestPage is captured as final so the callback knows which page answered, even when
     * replies arrive out of order.
     */
    private void load(final int requestPage) {
        projectApi.benefactors(beneficencePid, requestPage, new RxObserver<BaseResponse<BenefactorBean>>("benefactors") {
            @Override
            protected void onHandlerNext(BaseResponse<BenefactorBean> response) {
                // page advances only on success; on error it keeps its old value, so a retry asks
                // for the same page number.
                page = requestPage;
                showPage(benefactorsAdapter, requestPage, response.data.data, response.data.count);
            }

            @Override
            protected void onError(ApiException e) {
                // Tells the adapter this load-more failed instead of leaving it waiting.
                benefactorsAdapter.loadMoreFail();
            }
        });
    }
}
