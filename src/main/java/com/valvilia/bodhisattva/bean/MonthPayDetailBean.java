/*
 * Carries one payment record: month and type ids as ints, a creation time kept as text, a double
 * amount, an int status, and a title and description, all printed by toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MonthPayDetailBean implements Serializable {

    public int monthid;
    public int typeid;
    public String createTime;
    public double amount;
    public int status;
    public String title;
    public String describe;

    @Override
    public String toString() {
        return "MonthPayDetailBean{" +
                "monthid=" + monthid +
                ", typeid=" + typeid +
                ", createTime='" + createTime + '\'' +
                ", amount=" + amount +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
