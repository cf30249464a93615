/*
 * Shows a paged list of comments, each together with the article it belongs to. load gets a page
 * through request, which subclasses override to change the source. Page 1 replaces the adapter
 * data and later pages are appended. The page counter moves only when a page arrives, so a failed
 * load-more asks for the same page again. A page shorter than BaseApi.PAGE_SIZE ends load-more.
 * Tapping a row opens the article, and tapping the forward view opens a share panel for that
 * article.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.CommentBean;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.BaseApi;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.InformationDetailActivity;
import com.valvilia.bodhisattva.ui.adapter.CommentAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.ShareDialog;

import java.util.List;

/**
 * 我的评论（分页）：每条评论连同所评的资讯，点开资讯；资讯可经分享面板转发
 */
public class MyCommentFragment extends BaseFragment {
    /**
     * Protected so that a subclass's request override can call other MemberApi methods.
     */
    protected MemberApi memberApi = new MemberApi();
    private CommentAdapter commentAdapter;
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
        commentAdapter = new CommentAdapter(null);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // iid is the id of the article the comment belongs to.
                InformationDetailActivity.start(getActivity(), commentAdapter.getData().get(position).iid);
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                if (v.getId() == R.id.tv_transmit) {
                    InformationBean.ResultData information = commentAdapter.getData().get(position).info;
                    // The share link is built from the article id; the image, title and summary
                    // come from the same article.
                    String url = "https://detail.donation-platform.example/mobile/information/wechat/" + information.id + ".html";
                    new ShareDialog(getActivity(), url, information.share_img, information.title, information.desce).showPanel();
                }
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one that loaded successfully.
                load(page + 1);
            }
        });
        recyclerView.setAdapter(commentAdapter);
        // The first page is loaded when the view is built.
        load(1);
    }

    private void load(final int requestPage) {
        request(PreferenceUtils.get("ACCOUNT_MID", "").toString(), requestPage, new RxObserver<BaseResponse<List<CommentBean>>>("comments") {
            @Override
            protected void onHandlerNext(BaseResponse<List<CommentBean>> response) {
                // Only success moves the counter. For example, with page 2 loaded, a failed
                // request for 3 leaves page at 2, so the next scroll requests page 3 again.
                page = requestPage;
                if (requestPage == 1) {
                    commentAdapter.setNewData(response.data);
                } else {
                    commentAdapter.addData(response.data);
                    // loadMoreComplete is called only when data is appended; page 1 is a full
                    // replacement.
                    commentAdapter.loadMoreComplete();
                }
                // 不满一页即已到最后
                if (response.data.size() < BaseApi.PAGE_SIZE) {
                    // An empty page also ends load-more. A last page holding exactly PAGE_SIZE
                    // items leaves load-more on until the following request returns fewer.
                    commentAdapter.loadMoreEnd();
                }
            }

            @Override
            protected void onError(ApiException e) {
                // Also runs when page 1 fails; page stays unchanged.
                commentAdapter.loadMoreFail();
            }
        });
    }

    /** 我发的评论 */
    protected void request(String mid, int page, RxObserver<BaseResponse<List<CommentBean>>> observer) {
        // Default source: the comments this account wrote. The method receives the page and the
        // observer from load.
        memberApi.myComments(mid, page, observer);
    }
}
