package com.valvilia.bodhisattva.module.api;

import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.PingPayBean;
import com.valvilia.bodhisattva.rx.RxObserver;

/**
 * 订单接口
 */
public class OrderApi extends BaseApi {
    /** 为项目下单，money 为元；回复订单号，未能生成订单时为 0 */
    @SuppressWarnings("unchecked")
    public void create(String organId, String pid, String source, String mid, String device, int money, String channel, RxObserver<BaseResponse> observer) {
        post("order/create", params("organId", organId, "pid", pid, "source", source, "mid", mid, "device", device,
                "money", String.valueOf(money), "channel", channel), Object.class, (RxObserver) observer);
    }

    /** 参加“善助在一起”，price 为元；回复订单号 */
    public void join(String joinId, String pid, String mid, String device, String price, String channel, RxObserver<BaseResponse<String>> observer) {
        post("order/join", params("join_id", joinId, "pid", pid, "mid", mid, "device", device, "price", price, "channel", channel),
                String.class, observer);
    }

    /** 订单的支付凭据（Ping++ charge） */
    public void charge(String orderId, RxObserver<BaseResponse<PingPayBean>> observer) {
        post("order/charge", params("order_no", orderId), PingPayBean.class, observer);
    }
}
