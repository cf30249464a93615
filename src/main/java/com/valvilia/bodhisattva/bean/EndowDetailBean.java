/*
 * Serializable full view of a single order, with every field held as a string. status carries the
 * codes listed on its field as text, so code that branches on it must compare strings such as "-1"
 * or parse them. A null or unlisted value matches none of those cases.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class EndowDetailBean implements Serializable{

    public String order_no;      //订单编号
    public String name;          //商品型号
    public String phone;         //手机号码
    public String num;           //商品数量
    public String extra;         //留言
    public String address;
    public String status;        //订单状态  -1取消 0待付款 1已付款 2待发货 3待收货 4已完成
    public String jname;
    public String jcode;
    public String createTime;


    @Override
    public String toString() {
        return "EndowDetailBean{" +
                "order_no='" + order_no + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", num='" + num + '\'' +
                ", extra='" + extra + '\'' +
                ", address='" + address + '\'' +
                ", status='" + status + '\'' +
                ", jname='" + jname + '\'' +
                ", jcode='" + jcode + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
