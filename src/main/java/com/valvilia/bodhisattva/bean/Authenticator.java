/*
 * Plain serializable holder of seven public string fields that callers read and write directly,
 * with no checks. toString prints each field in declaration order inside quotes, so a null field
 * shows as 'null' in quotes.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class Authenticator implements Serializable{
    public String mid;
    public String content;
    public String createTime;
    public String between;//除数
    public String code;   //付款码
    public String name;
    public String icon;


    @Override
    public String toString() {
        return "Authenticator{" +
                "mid='" + mid + '\'' +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", between='" + between + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
