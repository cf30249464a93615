/*
 * Serializable participant entry used in BeneficenceBean.Confirm.list. It has the same seven
 * string fields as Authenticator but is a separate type, so converting between the two means
 * copying values field by field.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class ConfirmBean implements Serializable{

    public String mid;
    public String content;
    public String createTime;
    public String between;//除数
    public String code;   //付款码
    public String name;
    public String icon;

    @Override
    public String toString() {
        return "ConfirmBean{" +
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
