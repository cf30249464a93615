/*
 * Holds one order summary: order number, double amount, long creation and end times, image,
 * is_address, p_status and pid as text, int require_return and status, and subject.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class Order implements Serializable {
    public String order_no;
    public double amount;
    /**
     * Times are longs here, while OrderDetailBean keeps createTime as a String, so copying between
     * them needs a conversion.
     */
    public long createTime;
    public long endTime;
    public String img;
    public String is_address;
    public String p_status;
    public String pid;
    public int require_return;
    public int status;
    public String subject;

    @Override
    public String toString() {
        return "Order{" +
                "order_no='" + order_no + '\'' +
                ", amount=" + amount +
                ", createTime=" + createTime +
                ", endTime=" + endTime +
                ", img='" + img + '\'' +
                ", is_address='" + is_address + '\'' +
                ", p_status='" + p_status + '\'' +
                ", pid='" + pid + '\'' +
                ", require_return=" + require_return +
                ", status=" + status +
                ", subject='" + subject + '\'' +
                '}';
    }
}
