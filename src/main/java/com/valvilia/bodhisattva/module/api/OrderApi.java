package com.valvilia.bodhisattva.module.api;

import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.OrderBean;
import com.valvilia.bodhisattva.bean.OrderDetailBean;
import com.valvilia.bodhisattva.rx.RxObserver;

/**
 * 订单接口
 */
public class OrderApi extends BaseApi {
    /** 我的订单，新的在前；status 为 null 时不分状态；page 从 1 开始 */
    public void list(String mid, String status, int page, RxObserver<BaseResponse<OrderBean>> observer) {
        post("order/list", params("mid", mid, "status", status, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE)),
                OrderBean.class, observer);
    }

    public void detail(String orderId, RxObserver<BaseResponse<OrderDetailBean>> observer) {
        post("order/detail", params("order_no", orderId), OrderDetailBean.class, observer);
    }

    /** 删除订单 */
    public void delete(String mid, String orderId, RxObserver<BaseResponse<Object>> observer) {
        post("order/delete", params("mid", mid, "order_no", orderId), Object.class, observer);
    }
}
