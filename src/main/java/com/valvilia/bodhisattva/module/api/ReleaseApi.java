/*
 * Self-release endpoints: the member's releases by status, detail, saving, deleting and
 * withdrawing, each keyed by self_id once a release exists. save both creates and updates, and its
 * reply is the self_id to use for later calls.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 自助发起接口
 */
public class ReleaseApi extends BaseApi {
    /** 我的发起，新的在前；status 为所列状态，逗号分隔 */
    public void list(String mid, String status, RxObserver<BaseResponse<List<ReleaseListBean>>> observer) {
        // ReleaseStatus.status values fit status; RELEASE_END, for example, sends status=4,5,6,8.
        post("release/list", params("mid", mid, "status", status), new TypeToken<List<ReleaseListBean>>() {}.getType(), observer);
    }

    public void detail(String selfId, RxObserver<BaseResponse<ReleaseListBean>> observer) {
        post("release/detail", params("self_id", selfId), ReleaseListBean.class, observer);
    }

    /**
     * 保存发起：selfId 为 null 时新建。amount 为分，img、tags 逗号分隔，returns 为回报的 JSON；回复发起的 self_id
     */
    public void save(String mid, String selfId, int type, String name, long amount, int day, String contact, String content,
                     String img, String tags, String returns, RxObserver<BaseResponse<String>> observer) {
        // Numbers go out as decimal strings, so an amount of 150000 fen sends amount=150000 and
        // day 30 sends day=30.
        post("release/save", params("mid", mid, "self_id", selfId, "type", String.valueOf(type), "name", name,
                "amount", String.valueOf(amount), "day", String.valueOf(day), "contact", contact, "content", content,
                "img", img, "tags", tags, "returns", returns), String.class, observer);
    }

    /** 撤销发起或删除 */
    public void delete(String mid, String selfId, RxObserver<BaseResponse<Object>> observer) {
        post("release/delete", params("mid", mid, "self_id", selfId), Object.class, observer);
    }

    /** 申请提现 */
    public void withdraw(String mid, String selfId, RxObserver<BaseResponse<Object>> observer) {
        post("release/withdraw", params("mid", mid, "self_id", selfId), Object.class, observer);
    }
}
