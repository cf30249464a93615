/*
 * Information endpoints built on BaseApi.post: listing and searching, detail, recommendations,
 * comments, praising, commenting and publishing. Paged calls send page together with the fixed
 * PAGE_SIZE. Single objects decode as bean classes and lists decode through a TypeToken. Writes
 * that return nothing decode data as plain Object.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.bean.InformationCommentBean;
import com.valvilia.bodhisattva.bean.InformationRecommend;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 资讯接口
 */
public class InformationApi extends BaseApi {
    /** 资讯列表，keyword 为 null 时不按关键字搜索；page 从 1 开始 */
    public void list(String keyword, int page, RxObserver<BaseResponse<InformationBean>> observer) {
        // The reply data is one InformationBean page rather than a list; size is fixed at
        // PAGE_SIZE, so callers choose only the page number.
        post("information/list", params("keyword", keyword, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                InformationBean.class, observer);
    }

    public void detail(String id, String mid, RxObserver<BaseResponse<InformationBean.ResultData>> observer) {
        // Decodes into the nested ResultData type, the same shape that praise returns.
        post("information/detail", params("id", id, "mid", mid), InformationBean.ResultData.class, observer);
    }

    /** 推荐与广告 */
    public void recommend(String id, RxObserver<BaseResponse<InformationRecommend>> observer) {
        post("information/recommend", params("id", id), InformationRecommend.class, observer);
    }

    /** 评论列表，新的在前 */
    public void comments(String id, int page, RxObserver<BaseResponse<List<InformationCommentBean>>> observer) {
        // A list reply needs a TypeToken so Gson keeps the element type, which a Class literal
        // cannot express.
        post("information/comment_list", params("id", id, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                new TypeToken<List<InformationCommentBean>>() {}.getType(), observer);
    }

    /** 点赞，mid 为资讯发布者；回复点赞后的详情 */
    public void praise(String id, String mid, RxObserver<BaseResponse<InformationBean.ResultData>> observer) {
        // The reply decodes as ResultData like detail, so a caller can replace its shown detail
        // with it.
        post("information/praise", params("id", id, "mid", mid), InformationBean.ResultData.class, observer);
    }

    /** 评论：fromId 为评论者，toMid 为资讯发布者 */
    public void discuss(String id, String fromId, String toMid, String content, RxObserver<BaseResponse<Object>> observer) {
        // The Java parameters are camelCase but the server names are from_id and to_mid; keep both
        // in step when renaming.
        post("information/discuss", params("id", id, "from_id", fromId, "to_mid", toMid, "content", content), Object.class, observer);
    }

    /** 发布资讯 */
    public void launch(String mid, String title, String img, String content, RxObserver<BaseResponse<Object>> observer) {
        post("information/launch", params("mid", mid, "title", title, "img", img, "content", content), Object.class, observer);
    }
}
