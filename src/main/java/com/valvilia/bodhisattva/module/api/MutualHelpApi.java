/*
 * Mutual-help endpoints on BaseApi.post: plan list and detail, recharge amounts, joining,
 * recharging, payment checks, the member's own entries and publicity. join and recharge return a
 * PingPayBean for the payment step, and payCheck then asks whether an order number was paid. list
 * and publicity call params() with no arguments and so send an empty map.
 */
package com.valvilia.bodhisattva.module.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpJoinInfoReqBean;
import com.valvilia.bodhisattva.bean.MutualHelpList;
import com.valvilia.bodhisattva.bean.MutualHelpListBean;
import com.valvilia.bodhisattva.bean.MutualHelpMine;
import com.valvilia.bodhisattva.bean.MutualHelpMineDetail;
import com.valvilia.bodhisattva.bean.MutualHelpRechargeNumBean;
import com.valvilia.bodhisattva.bean.PayResultCheckBean;
import com.valvilia.bodhisattva.bean.PingPayBean;
import com.valvilia.bodhisattva.bean.PublicityBean;
import com.valvilia.bodhisattva.rx.RxObserver;

import java.util.List;

/**
 * 善友互助接口；加入和充值回复 Ping++ 的 charge
 */
public class MutualHelpApi extends BaseApi {
    /** 互助计划 */
    public void list(RxObserver<BaseResponse<MutualHelpList>> observer) {
        post("mutual_help/list", params(), MutualHelpList.class, observer);
    }

    public void detail(String hid, RxObserver<BaseResponse<MutualHelpListBean>> observer) {
        post("mutual_help/detail", params("hid", hid), MutualHelpListBean.class, observer);
    }

    /** 计划可选的充值金额（元） */
    public void rechargeNum(String hid, RxObserver<BaseResponse<MutualHelpRechargeNumBean>> observer) {
        post("mutual_help/recharge_num", params("hid", hid), MutualHelpRechargeNumBean.class, observer);
    }

    /** 加入互助：成员信息和订单以 JSON 发送 */
    public void join(MutualHelpJoinInfoReqBean req, RxObserver<BaseResponse<PingPayBean>> observer) {
        // A fresh Gson serializes the whole request bean into a single data parameter instead of
        // separate fields, so the bean's field names are what the server sees.
        post("mutual_help/join", params("data", new Gson().toJson(req)), PingPayBean.class, observer);
    }

    /** 给自己的一份互助充值，id 为 MutualHelpMineBean.id */
    public void recharge(String mid, String id, int amount, String channel, RxObserver<BaseResponse<PingPayBean>> observer) {
        // amount goes out as its decimal string, so 100 sends amount=100; channel is passed
        // through unchanged.
        post("mutual_help/recharge", params("mid", mid, "id", id, "amount", String.valueOf(amount), "channel", channel),
                PingPayBean.class, observer);
    }

    /** 订单是否已付款 */
    public void payCheck(String orderNo, RxObserver<BaseResponse<PayResultCheckBean>> observer) {
        // Only the order number is sent, under the name order_no.
        post("mutual_help/pay_check", params("order_no", orderNo), PayResultCheckBean.class, observer);
    }

    /** 我的互助 */
    public void mine(String mid, RxObserver<BaseResponse<MutualHelpMine>> observer) {
        post("mutual_help/mine", params("mid", mid), MutualHelpMine.class, observer);
    }

    public void mineDetail(String mid, String hid, String idCard, RxObserver<BaseResponse<MutualHelpMineDetail>> observer) {
        // The idCard argument is sent under the name id_code.
        post("mutual_help/mine_detail", params("mid", mid, "hid", hid, "id_code", idCard), MutualHelpMineDetail.class, observer);
    }

    /** 互助公示 */
    public void publicity(RxObserver<BaseResponse<List<PublicityBean>>> observer) {
        // Empty parameter map; the data is a list, so a TypeToken carries the element type.
        post("mutual_help/publicity", params(), new TypeToken<List<PublicityBean>>() {}.getType(), observer);
    }
}
