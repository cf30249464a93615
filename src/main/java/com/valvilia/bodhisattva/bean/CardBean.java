/*
 * Plain, non-serializable holder for a user's profile card. Every counter is a string, so callers
 * must parse it before any arithmetic and must handle a null or non-numeric value.
 */
package com.valvilia.bodhisattva.bean;

/**
 * 用户卡片
 */
public class CardBean {

    public String avatar;   //头像
    public String nickName; //昵称
    public String l_num;    //被点赞
    public String inm_num;  //被加持次数
    public String dis_num;  //被劝阻次数
    public String his_num;  //累计乐捐

    @Override
    public String toString() {
        return "CardBean{" +
                "avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", l_num='" + l_num + '\'' +
                ", inm_num='" + inm_num + '\'' +
                ", dis_num='" + dis_num + '\'' +
                ", his_num='" + his_num + '\'' +
                '}';
    }
}
