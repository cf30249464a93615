/*
 * Shows the account's browsing history page by page, either as projects (type 1) or as articles
 * (any other type). initView uses the type argument once to decide which adapter is built and
 * wired. load makes the same test to call projectHistory or informationHistory, then feeds
 * showPage with that response's items and total count. Both adapters share one load-more listener
 * that asks for the page after the last one loaded. For articles, forwarding opens a ShareDialog
 * that is kept, so the host can check isPanelShown and close it with hidePanel.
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
import com.valvilia.bodhisattva.bean.BeneficenceListBean;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.BenefactionProjectActivity;
import com.valvilia.bodhisattva.ui.activity.InformationDetailActivity;
import com.valvilia.bodhisattva.ui.adapter.InformationLightAdapter;
import com.valvilia.bodhisattva.ui.adapter.ProjectAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.ShareDialog;

/**
 * 浏览历史（分页）：type 1 为项目，type 2 为资讯；资讯可经分享面板转发
 */
public class MyHistoryFragment extends BaseFragment {
    private MemberApi memberApi = new MemberApi();
    /**
     * Set from the arguments in initView before the first load. A value of 1 means projects; any
     * other value means articles.
     */
    private int type;
    private ProjectAdapter projectAdapter;
    private InformationLightAdapter informationAdapter;
    /**
     * Holds the most recently opened panel; it stays null until the first share.
     */
    private ShareDialog shareDialog;
    /** 已加载的页 */
    private int page = 1;

    public static MyHistoryFragment newInstance(int type) {
        MyHistoryFragment fragment = new MyHistoryFragment();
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
        type = getArguments().getInt("TYPE");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // One listener serves both adapters; load reads type to pick the API call.
        BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                load(page + 1);
            }
        };
        if (type == 1) {
            // This adapter takes the activity and the screen width in pixels instead of initial
            // data.
            projectAdapter = new ProjectAdapter(getActivity(), getResources().getDisplayMetrics().widthPixels);
            projectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                    // Opens the project by its pid and shows its subject.
                    BenefactionProjectActivity.start(getActivity(), projectAdapter.getData().get(position).pid, projectAdapter.getData().get(position).subject);
                }
            });
            projectAdapter.setOnLoadMoreListener(loadMoreListener);
            recyclerView.setAdapter(projectAdapter);
        } else {
            // The type is passed on to the article adapter as well.
            informationAdapter = new InformationLightAdapter(null, type);
            informationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                    InformationDetailActivity.start(getActivity(), informationAdapter.getData().get(position).id);
                }
            });
            informationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                    if (v.getId() == R.id.tv_transmit) {
                        share(informationAdapter.getData().get(position));
                    }
                }
            });
            informationAdapter.setOnLoadMoreListener(loadMoreListener);
            recyclerView.setAdapter(informationAdapter);
        }
        // The first page is requested when the view is built, for either type.
        load(1);
    }

    private void load(final int requestPage) {
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        if (type == 1) {
            memberApi.projectHistory(mid, requestPage, new RxObserver<BaseResponse<BeneficenceListBean>>("projectHistory") {
                @Override
                protected void onHandlerNext(BaseResponse<BeneficenceListBean> response) {
                    // The counter moves only after a page arrives, so a failed load-more requests
                    // the same page again on the next scroll.
                    page = requestPage;
                    // showPage receives the adapter, the requested page, this page's items and the
                    // total count from the server.
                    showPage(projectAdapter, requestPage, response.data.data, response.data.count);
                }

                @Override
                protected void onError(ApiException e) {
                    // page is unchanged here, so retrying asks for the same page.
                    projectAdapter.loadMoreFail();
                }
            });
        } else {
            memberApi.informationHistory(mid, requestPage, new RxObserver<BaseResponse<InformationBean>>("informationHistory") {
                @Override
                protected void onHandlerNext(BaseResponse<InformationBean> response) {
                    page = requestPage;
                    // Article history reads its items from list; project history reads them from
                    // data.
                    showPage(informationAdapter, requestPage, response.data.list, response.data.count);
                }

                @Override
                protected void onError(ApiException e) {
                    informationAdapter.loadMoreFail();
                }
            });
        }
    }

    private void share(InformationBean.ResultData information) {
        // The share link is built from the article id; the image, title and summary come from the
        // same article.
        String url = "https://detail.donation-platform.example/mobile/information/wechat/" + information.id + ".html";
        shareDialog = new ShareDialog(getActivity(), url, information.share_img, information.title, information.desce);
        shareDialog.showPanel();
    }

    public boolean isPanelShown() {
        // False before any share, and false once the last panel has closed.
        return shareDialog != null && shareDialog.isPanelShowing();
    }

    public void hidePanel() {
        // Meant to be called after isPanelShown returns true, which guarantees that shareDialog
        // has been set.
        shareDialog.dismiss();
    }
}
