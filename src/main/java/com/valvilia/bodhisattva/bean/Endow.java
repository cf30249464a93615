/*
 * Serializable summary row for one order, listed through EndowBean. Every field is a public string
 * except status, which is an int here. EndowDetailBean keeps its status as a string, so comparing
 * the two needs a conversion.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class Endow implements Serializable {

    public String order_no;  //订单号
    public String name;  //名字
    public String num;  //数量
    public String phone;
    public String mid;
    public String nickName;
    public String avatar;
    public String createTime;
    public int status;

    @Override
    public String toString() {
        return "Endow{" +
                "order_no='" + order_no + '\'' +
                ", name='" + name + '\'' +
                ", num='" + num + '\'' +
                ", phone='" + phone + '\'' +
                ", mid='" + mid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", createTime='" + createTime + '\'' +
                ", status=" + status +
                '}';
    }
}
