/*
 * Serializable record of one campaign, held as flat public fields plus a nested Confirm group of
 * confirmed participants. confirm is only expected to be filled when type is 4, so readers must
 * null-check it for every other type. Amounts are doubles and endTime is a long, while read_num
 * stays a string. toString prints read_num without quotes even though it is a string.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 善行
 */
public class BeneficenceBean implements Serializable{


    public double orderAmount;   //我已捐款
    public int member;            //当前善行已得到的捐献人数
    public int countMessage;      //参与的留言数
    public String read_num;       //真实浏览数
    public Confirm confirm;       //已确认参与者的信息 (type = 4才有)
    /**
     * Static nested class, so it serializes without a reference to an enclosing BeneficenceBean.
     * num is held apart from list, and nothing here keeps the two equal.
     */
    public static class Confirm implements Serializable{
        public int num;                //参加人数
        public List<ConfirmBean> list;  //信息

        @Override
        public String toString() {
            return "Confirm{" +
                    "num=" + num +
                    ", list=" + list +
                    '}';
        }
    }

    //基本信息
    public String p_status;
    public int product_type;
    public String pid;        //没有3~4
    public String img;
    public String subject;
    public String name;    //善行名称
    public double targetAmount; //目标金额
    public double mAmount;    //已筹金额
    public String digest;
    public long endTime;
    public String creator;
    public String imgProportion;
    public int type;  //善行类型 1文章,  2视频  3回向文  4陈情表 --- 只有型类是4时，才有参与者信息以及留言信息

    @Override
    public String toString() {
        return "BeneficenceBean{" +
                "pid='" + pid + '\'' +
                ", img='" + img + '\'' +
                ", subject='" + subject + '\'' +
                ", name='" + name + '\'' +
                ", targetAmount=" + targetAmount + //目标金额
                ", mAmount=" + mAmount + //已筹金额
                ", digest='" + digest + '\'' +
                ", endTime=" + endTime +
                ", creator='" + creator + '\'' +
                ", imgProportion='" + imgProportion + '\'' +
                ", orderAmount=" + orderAmount +  //我已捐款
                ", member=" + member +
                ", countMessage=" + countMessage +
                ", read_num=" + read_num +
                ", confirm=" + confirm +
                ", p_status='" + p_status + '\'' +
                ", product_type=" + product_type +
                ", type=" + type + //善行类型 1文章,  2视频  3回向文  4陈情表
                '}';
    }
}
