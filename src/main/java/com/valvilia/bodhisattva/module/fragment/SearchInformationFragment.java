/*
 * Lists information search results page by page for the current keyword and opens the detail page
 * for a tapped item by its id. Every fresh search goes through load(1): on first view, from
 * search, and each time the fragment is shown again after setKeyword, while load-more asks for
 * page + 1. Each request remembers the keyword it was sent with, and a reply for an older keyword
 * is dropped, so only the newest search's pages reach BaseFragment.showPage.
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
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.InformationApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.InformationDetailActivity;
import com.valvilia.bodhisattva.ui.adapter.InformationAdapter;

/**
 * 资讯搜索结果（分页），点资讯打开详情
 */
public class SearchInformationFragment extends BaseFragment {
    private InformationApi informationApi = new InformationApi();
    private InformationAdapter informationAdapter;
    private String keyword;
    /** 已加载的页 */
    private int page = 1;

    public static SearchInformationFragment newInstance(int type) {
        SearchInformationFragment fragment = new SearchInformationFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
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
        informationAdapter = new InformationAdapter(getActivity());
        informationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                InformationDetailActivity.start(getActivity(), informationAdapter.getData().get(position).id);
            }
        });
        informationAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // e.g. with page 2 shown this requests page 3, and page stays 2 until that reply
                // is accepted.
                load(page + 1);
            }
        });
        recyclerView.setAdapter(informationAdapter);
        load(1);
    }

    /** 显示前设置关键字，显示时搜索 */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        load(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshowing always reloads from page 1, which is how a keyword stored by setKeyword while
        // hidden takes effect.
        if (!hidden) {
            load(1);
        }
    }

    private void load(final int requestPage) {
        // The keyword is captured when the request is made so the reply can be compared with
        // whatever keyword is current when it arrives.
        final String requestKeyword = keyword;
        informationApi.list(requestKeyword, requestPage, new RxObserver<BaseResponse<InformationBean>>("searchInformation") {
            @Override
            protected void onHandlerNext(BaseResponse<InformationBean> response) {
                // 输入已变，丢弃旧关键字的结果
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // page moves only when a reply is accepted, so a failed load-more asks for the
                // same next page again, and a fresh search sets it back to 1.
                page = requestPage;
                showPage(informationAdapter, requestPage, response.data.list, response.data.count);
            }

            @Override
            protected void onError(ApiException e) {
                // Any error, including one on the first page, is reported to the adapter as a
                // failed load-more.
                informationAdapter.loadMoreFail();
            }
        });
    }
}
