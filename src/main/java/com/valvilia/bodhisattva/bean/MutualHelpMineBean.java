/*
 * Holds one record listing several ids, a title, an id code and name, creation and end times,
 * remainder, wait time and pay_status as text, two int status fields and a double purchase amount.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpMineBean implements Serializable {
    public String id;
    public String order_id;
    public String mid;
    public String guarantee_id;
    public String h_id;
    public String title;
    public String id_code;
    public String id_name;
    public String create_time;
    public String end_time;
    public String remainder;
    public String wait_time;
    /**
     * pay_status is a String here but an int in MutualHelpMineDetailBean, so code moving a value
     * between the two must convert it.
     */
    public String pay_status;
    public int status;
    public int auditing_status;
    public double purchase_money;

    @Override
    public String toString() {
        return "MutualHelpMineBean{" +
                "id='" + id + '\'' +
                ", order_id='" + order_id + '\'' +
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
                ", purchase_money=" + purchase_money +
                ", remainder='" + remainder + '\'' +
                ", wait_time='" + wait_time + '\'' +
                ", pay_status='" + pay_status + '\'' +
                '}';
    }
}
