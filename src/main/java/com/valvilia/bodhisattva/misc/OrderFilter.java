/*
 * Enum of order-list tabs, each holding the status string that is sent as the order list's status
 * parameter.
 */
package com.valvilia.bodhisattva.misc;

/**
 * 我的订单的标签：status 为所列订单的状态（0 待付款，1 已付款，2 退款中，3 已退款），全部为 null
 */
public enum OrderFilter {
    ORDER_ALL(null),
    ORDER_OUTSTANDING("0"),
    ORDER_PAID("1"),
    ORDER_REFUNDING("2"),
    ORDER_REFUNDED("3");

    public final String status;

    OrderFilter(String status) {
        this.status = status;
    }
}
