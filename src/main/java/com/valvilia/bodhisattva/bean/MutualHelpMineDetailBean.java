/*
 * Holds the detailed form of one record, with the same fields as MutualHelpMineBean except that it
 * has no order_id and keeps pay_status as an int.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpMineDetailBean implements Serializable {
    public String id;
    public String mid;
    public String wait_time;
    public int status;
    public int auditing_status;
    public String guarantee_id;
    public String h_id;
    public String title;
    public String id_code;
    public String id_name;
    public String create_time;
    public String end_time;
    public double purchase_money;
    public String remainder;
    /**
     * Left unassigned this stays 0, whereas the String pay_status of MutualHelpMineBean stays
     * null, so checks for an unset value differ between the two.
     */
    public int pay_status;

    @Override
    public String toString() {
        return "MutualHelpMineDetailBean{" +
                "id='" + id + '\'' +
                ", mid='" + mid + '\'' +
                ", status=" + status +
                ", auditing_status=" + auditing_status +
                ", guarantee_id='" + guarantee_id + '\'' +
                ", h_id='" + h_id + '\'' +
                ", title='" + title + '\'' +
                ", id_code='" + id_code + '\'' +
                ", id_name='" + id_name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", purchase_money='" + purchase_money + '\'' +
                ", remainder='" + remainder + '\'' +
                ", wait_time='" + wait_time + '\'' +
                ", pay_status=" + pay_status +
                '}';
    }
}
