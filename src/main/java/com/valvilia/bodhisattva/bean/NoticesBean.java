/*
 * Holds one notice with text ids, title, subject, image, description, name and url, int type and
 * status, and a long creation time.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class NoticesBean implements Serializable {
    public String push_id;
    public String title;
    public String subject;
    public String img;
    public int type;
    public int status;
    public String desc;
    public String pid;
    /**
     * A long here, unlike the text createTime of several other beans, so values can be compared
     * directly without parsing.
     */
    public long createTime;
    public String name;
    public String url;

    @Override
    public String toString() {
        return "NoticesBean{" +
                "push_id='" + push_id + '\'' +
                ", title='" + title + '\'' +
                ", subject='" + subject + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                ", pid='" + pid + '\'' +
                ", createTime='" + createTime + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
