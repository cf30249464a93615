/*
 * Serializable record of one message left on a campaign, linked by pid. The type field holds the
 * permission codes noted on it as a string. toString leaves type out, so logs built from toString
 * do not show it.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class Message implements Serializable {

    public String cid;  //留言id
    public String content;//留言内容
    public String createTime; //留言时间
    public String img;        //留言图片
    public String mid;        //留言用户id
    public String pName;      //留言用户名
    public String pid;        //善行id
    public String subject;    //善行名称

    public String type;    // （权限：100 系统消息，101 师生对话，102 学生对话，103 咨询）


    @Override
    public String toString() {
        return "Message{" +
                "cid='" + cid + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", img='" + img + '\'' +
                ", mid='" + mid + '\'' +
                ", pName='" + pName + '\'' +
                ", pid='" + pid + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }
}
