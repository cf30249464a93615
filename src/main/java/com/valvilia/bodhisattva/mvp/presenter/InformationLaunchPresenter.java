/*
 * Loads an article's detail, its ads and recommendations, and its paged comments, and sends likes
 * and comments; every result reaches the view under a type string that the view switches on.
 * DataObserver forwards response.data and maps failures to loadFailed. CommentObserver adds
 * paging: it records the page that succeeded in commentPage, so load-more always asks for the page
 * after the last one that arrived.
 */
package com.valvilia.bodhisattva.mvp.presenter;

import android.app.Activity;

import com.valvilia.bodhisattva.base.BasePresenter;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.bean.InformationCommentBean;
import com.valvilia.bodhisattva.bean.InformationRecommend;
import com.valvilia.bodhisattva.exception.ApiException;
import com.valvilia.bodhisattva.module.api.BaseApi;
import com.valvilia.bodhisattva.module.api.InformationApi;
import com.valvilia.bodhisattva.mvp.view.InformationLaunchView;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.List;

/**
 * 资讯详情：详情、推荐与广告、点赞、评论（分页）
 */
public class InformationLaunchPresenter extends BasePresenter<InformationLaunchView> {
    private InformationApi informationApi = new InformationApi();
    /** 已加载的评论页 */
    private int commentPage = 1;

    public InformationLaunchPresenter(Activity activity, InformationLaunchView view) {
        super(view);
    }

    public void getInformationDetailData(String id) {
        // Only the detail request calls startLoading; the other loads still report through the
        // same loadComplete and loadFailed.
        mvpView.startLoading();
        informationApi.detail(id, PreferenceUtils.get("ACCOUNT_MID", "").toString(), new DataObserver<InformationBean.ResultData>("getInformationDetailData", false));
    }

    public void getAdvertAndRecommend(String id) {
        informationApi.recommend(id, new DataObserver<InformationRecommend>("getAdvertAndRecommend", false));
    }

    public void refreshInformationCommentList(String id) {
        // A refresh always asks for page 1, and once it succeeds commentPage is reset to 1.
        informationApi.comments(id, 1, new CommentObserver("refreshInformationCommentList", 1));
    }

    public void loadMoreInformationCommentList(String id) {
        // Example: after pages 1 and 2 have loaded, commentPage is 2, so this requests page 3 with
        // isLoadMore true. Two calls made before a reply both ask for page 3.
        informationApi.comments(id, commentPage + 1, new CommentObserver("loadMoreInformationCommentList", commentPage + 1));
    }

    /** 点赞后回复新的详情，赞数随之更新 */
    public void praiseInformation(String id, String mid) {
        informationApi.praise(id, mid, new RxObserver<BaseResponse<InformationBean.ResultData>>("praiseInformation") {
            @Override
            protected void onHandlerNext(BaseResponse<InformationBean.ResultData> response) {
                ToastUtils.showToast("点赞成功");
                if (mvpView != null) {
                    // The reply is sent under the detail type, so the view refreshes the detail as
                    // if it had been reloaded.
                    mvpView.onDataResult("getInformationDetailData", response.data);
                }
            }
        });
    }

    /** 以登录用户评论，mid 为资讯发布者 */
    public void sendDiscuss(String id, String mid, String content) {
        String fromId = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        informationApi.discuss(id, fromId, mid, content, new RxObserver<BaseResponse<Object>>("sendDiscuss") {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                if (mvpView != null) {
                    mvpView.onDataResult("sendDiscuss", true);
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (mvpView != null) {
                    // RxObserver has already shown the error toast; the view only receives false.
                    mvpView.onDataResult("sendDiscuss", false);
                }
            }
        });
    }

    /** 把 data 以 type 交给页面 */
    private class DataObserver<T> extends RxObserver<BaseResponse<T>> {
        private String type;
        /**
         * Passed to loadFailed so the view can tell a failed load-more apart from a failed first
         * load.
         */
        private boolean isLoadMore;

        DataObserver(String type, boolean isLoadMore) {
            super(type);
            this.type = type;
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onHandlerNext(BaseResponse<T> response) {
            if (mvpView != null) {
                mvpView.onDataResult(type, response.data);
            }
        }

        @Override
        public void onComplete() {
            if (mvpView != null) {
                mvpView.loadComplete();
            }
        }

        @Override
        protected void onError(ApiException e) {
            if (mvpView != null) {
                mvpView.loadFailed(isLoadMore, e);
            }
        }
    }

    /** 评论页：成功后记下页码，不足一页即没有更多 */
    private class CommentObserver extends DataObserver<List<InformationCommentBean>> {
        private int page;

        CommentObserver(String type, int page) {
            // Any page above 1 counts as load-more; for example, page 1 gives false and page 3
            // gives true.
            super(type, page > 1);
            this.page = page;
        }

        @Override
        protected void onHandlerNext(BaseResponse<List<InformationCommentBean>> response) {
            commentPage = page;
            super.onHandlerNext(response);
            // A null list, or one shorter than PAGE_SIZE, marks the last page; with a page size of
            // 10, a reply of 7 items calls loadEnd after the data has been delivered.
            if (mvpView != null && (response.data == null || response.data.size() < BaseApi.PAGE_SIZE)) {
                mvpView.loadEnd();
            }
        }
    }
}
