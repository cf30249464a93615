/*
 * Single endpoint for a project's messages, identified by pid, fetched page by page with the fixed
 * PAGE_SIZE and decoded as MessageInfoBean.
 */
package com.valvilia.bodhisattva.module.api;

import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MessageInfoBean;
import com.valvilia.bodhisattva.rx.RxObserver;

/**
 * 项目留言接口
 */
public class MessageApi extends BaseApi {
    /** 项目的留言，新的在前；page 从 1 开始 */
    public void list(String pid, int page, RxObserver<BaseResponse<MessageInfoBean>> observer) {
        post("message/list", params("pid", pid, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                MessageInfoBean.class, observer);
    }
}
