/*
 * Pages through project search results for the current keyword and opens a project's page by pid
 * and subject when a row is tapped. It follows the same flow as the information search: load(1)
 * starts a search from initView, search and reshowing, load-more requests page + 1, and replies
 * whose keyword no longer matches the current one are ignored before showPage sees them.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.BeneficenceBean;
import com.valvilia.bodhisattva.bean.BeneficenceListBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.ProjectApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;
import com.valvilia.bodhisattva.ui.adapter.ProjectAdapter;

/**
 * 项目搜索结果（分页），点项目打开项目页
 */
public class SearchResultFragment extends BaseFragment {
    private ProjectApi projectApi = new ProjectApi();
    private ProjectAdapter projectAdapter;
    private String keyword;
    /** 已加载的页 */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the full screen width in pixels.
        projectAdapter = new ProjectAdapter(getActivity(), getResources().getDisplayMetrics().widthPixels);
        projectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                BeneficenceBean beneficence = projectAdapter.getData().get(position);
                BenefactionProjectActivity.start(getActivity(), beneficence.pid, beneficence.subject);
            }
        });
        projectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(page + 1);
            }
        });
        recyclerView.setAdapter(projectAdapter);
        load(1);
    }

    /** 显示前设置关键字，显示时搜索 */
    public void setKeyword(String keyword) {
        // Only stores the keyword; no request goes out until initView, search or the next time the
        // fragment is shown.
        this.keyword = keyword;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        load(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load(1);
        }
    }

    private void load(final int requestPage) {
        final String requestKeyword = keyword;
        projectApi.list(requestKeyword, requestPage, new RxObserver<BaseResponse<BeneficenceListBean>>("searchProject") {
            @Override
            protected void onHandlerNext(BaseResponse<BeneficenceListBean> response) {
                // 输入已变，丢弃旧关键字的结果
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // Set before showPage so the next load-more builds on it; e.g. after page 5 a new
                // search sets this back to 1 and the next load-more asks for 2.
                page = requestPage;
                showPage(projectAdapter, requestPage, response.data.data, response.data.count);
            }

            @Override
            protected void onError(ApiException e) {
                // Failures leave page unchanged, so the adapter's retry requests the same page
                // again.
                projectAdapter.loadMoreFail();
            }
        });
    }
}
