/*
 * Private-message endpoints: the conversation list, one conversation's messages paged with
 * PAGE_SIZE, and sending. Both reads decode lists through TypeTokens, while send decodes data as a
 * String.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.PrivateMessageBean;
import com.valvilia.bodhisattva.bean.PrivateMessageListBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 私信接口
 */
public class PrivateMessageApi extends BaseApi {
    /** 会话列表：每个对方一条最新的私信 */
    public void list(String mid, RxObserver<BaseResponse<List<PrivateMessageListBean>>> observer) {
        post("private/list", params("mid", mid), new TypeToken<List<PrivateMessageListBean>>() {}.getType(), observer);
    }

    /** 与 toMid 的私信，新的在前；page 从 1 开始 */
    public void detail(String mid, String toMid, int page, RxObserver<BaseResponse<List<PrivateMessageBean>>> observer) {
        // mid and to_mid name the two sides of the conversation; page and the fixed size select
        // the slice.
        post("private/detail", params("mid", mid, "to_mid", toMid, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                new TypeToken<List<PrivateMessageBean>>() {}.getType(), observer);
    }

    /** 回复发送时间 */
    public void send(String mid, String toMid, String content, RxObserver<BaseResponse<String>> observer) {
        post("private/send", params("mid", mid, "to_mid", toMid, "content", content), String.class, observer);
    }
}
