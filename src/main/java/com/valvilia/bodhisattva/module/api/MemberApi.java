/*
 * Member endpoints on BaseApi.post, all keyed by mid. Two server paths are shared. member/comments
 * serves both the member's own comments (type 1) and replies to the member's information (type 2).
 * member/history serves project history (type 1) and information history (type 2), and each
 * decodes into a different bean. Paged calls send page and the fixed PAGE_SIZE.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.BeneficenceListBean;
import com.valvilia.bodhisattva.bean.CardBean;
import com.valvilia.bodhisattva.bean.CommentBean;
import com.valvilia.bodhisattva.bean.InformationBean;
import com.valvilia.bodhisattva.bean.LoginBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 会员接口：用户卡片、账户资料、绑定手机、重置密码、我的评论和浏览历史
 */
public class MemberApi extends BaseApi {
    public void card(String mid, RxObserver<BaseResponse<CardBean>> observer) {
        post("member/card", params("mid", mid), CardBean.class, observer);
    }

    public void info(String mid, RxObserver<BaseResponse<LoginBean>> observer) {
        // The profile decodes into LoginBean, whose fields AccountFragment uses to fill its rows.
        post("member/info", params("mid", mid), LoginBean.class, observer);
    }

    /** 修改一项资料：name 为 nickName、realName、sex、birthday、email 或 signature */
    public void modify(String mid, String name, String value, RxObserver<BaseResponse<Object>> observer) {
        // name becomes the parameter name itself, so modify(mid, "sex", "1") sends mid and sex=1;
        // any other name goes to the server unchanged.
        post("member/modify", params("mid", mid, name, value), Object.class, observer);
    }

    public void bindMobile(String mid, String mobile, RxObserver<BaseResponse<Object>> observer) {
        post("member/bind_mobile", params("mid", mid, "mobile", mobile), Object.class, observer);
    }

    public void resetPwd(String mid, String oldPwd, String newPwd, RxObserver<BaseResponse<Object>> observer) {
        post("member/reset_pwd", params("mid", mid, "old_pwd", oldPwd, "new_pwd", newPwd), Object.class, observer);
    }

    /** 我发的评论；page 从 1 开始 */
    public void myComments(String mid, int page, RxObserver<BaseResponse<List<CommentBean>>> observer) {
        // type 1 selects the comments the member wrote; replies uses type 2 on the same path.
        post("member/comments", params("mid", mid, "type", "1", "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                new TypeToken<List<CommentBean>>() {}.getType(), observer);
    }

    /** 我的资讯下的评论，showMine 为 false 时只有别人的回复 */
    public void replies(String mid, boolean showMine, int page, RxObserver<BaseResponse<List<CommentBean>>> observer) {
        // showMine is sent as 1 or 0, so false sends show_mine=0.
        post("member/comments", params("mid", mid, "type", "2", "show_mine", showMine ? "1" : "0", "page", String.valueOf(page),
                "size", String.valueOf(PAGE_SIZE)), new TypeToken<List<CommentBean>>() {}.getType(), observer);
    }

    /** 浏览过的项目 */
    public void projectHistory(String mid, int page, RxObserver<BaseResponse<BeneficenceListBean>> observer) {
        // Same path as informationHistory; only type differs, and the reply decodes as a project
        // list bean.
        post("member/history", params("mid", mid, "type", "1", "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                BeneficenceListBean.class, observer);
    }

    /** 浏览过的资讯 */
    public void informationHistory(String mid, int page, RxObserver<BaseResponse<InformationBean>> observer) {
        // type 2 returns information history, decoded as InformationBean like the information
        // list.
        post("member/history", params("mid", mid, "type", "2", "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                InformationBean.class, observer);
    }
}
