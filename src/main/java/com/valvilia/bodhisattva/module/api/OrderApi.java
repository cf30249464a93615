/*
 * Order endpoints on BaseApi.post: creating a project order, joining, fetching a Ping++ charge,
 * listing, detail and deletion. On the wire, orders are addressed as order_no even where the Java
 * parameter is named orderId.
 */
package com.valvilia.bodhisattva.module.api;

import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.OrderBean;
import com.valvilia.bodhisattva.bean.OrderDetailBean;
import com.valvilia.bodhisattva.bean.PingPayBean;
import com.valvilia.bodhisattva.rx.RxObserver;

/**
 * 订单接口
 */
public class OrderApi extends BaseApi {
    /** 为项目下单，money 为元；回复订单号，未能生成订单时为 0 */
    @SuppressWarnings("unchecked")
    public void create(String organId, String pid, String source, String mid, String device, int money, String channel, RxObserver<BaseResponse> observer) {
        // The observer takes a raw BaseResponse, so it is cast to a raw RxObserver to fit post,
        // and data decodes as Object. Gson then yields a Double, a String or a map depending on
        // the JSON, so callers must check the type before using it.
        post("order/create", params("organId", organId, "pid", pid, "source", source, "mid", mid, "device", device,
                "money", String.valueOf(money), "channel", channel), Object.class, (RxObserver) observer);
    }

    /** 参加“善助在一起”，price 为元；回复订单号 */
    public void join(String joinId, String pid, String mid, String device, String price, String channel, RxObserver<BaseResponse<String>> observer) {
        // price is already a string and goes out as given; unlike create, data decodes as String.
        post("order/join", params("join_id", joinId, "pid", pid, "mid", mid, "device", device, "price", price, "channel", channel),
                String.class, observer);
    }

    /** 订单的支付凭据（Ping++ charge） */
    public void charge(String orderId, RxObserver<BaseResponse<PingPayBean>> observer) {
        post("order/charge", params("order_no", orderId), PingPayBean.class, observer);
    }

    /** 我的订单，新的在前；status 为 null 时不分状态；page 从 1 开始 */
    public void list(String mid, String status, int page, RxObserver<BaseResponse<OrderBean>> observer) {
        // OrderFilter.status values fit status: ORDER_PAID gives status=1 and ORDER_ALL gives
        // null.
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
