/*
 * Holds one list item: text fields for id, title, content, image, description, money, wait time,
 * participation and creation time, plus an int status.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpListBean implements Serializable{
    public String id;
    public String title;
    public String content;
    public String img;
    public String describe;
    /**
     * money, wait_time and already_participate are Strings, so callers must parse them before
     * doing any arithmetic.
     */
    public String money;
    public String wait_time;
    public String already_participate;
    public String create_time;
    public int status;

    @Override
    public String toString() {
        return "MutualHelpListBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", img='" + img + '\'' +
                ", describe='" + describe + '\'' +
                ", money='" + money + '\'' +
                ", wait_time='" + wait_time + '\'' +
                ", already_participate='" + already_participate + '\'' +
                ", create_time='" + create_time + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
