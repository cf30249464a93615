/*
 * Holds one conversation entry with sender id, image, content, date, nickname and avatar as text
 * and an int status.
 */
package com.valvilia.bodhisattva.bean;

/**
 * Implements no Serializable, unlike the neighbouring beans, so it cannot be passed where a
 * Serializable is required.
 */
public class PrivateMessageListBean {
    public String from_id;
    public String img;
    public String content;
    public int status;
    public String date;
    public String nickName;
    public String avatar;

    @Override
    public String toString() {
        return "PrivateMessageBean{" +
                "from_id='" + from_id + '\'' +
                ", img='" + img + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", date='" + date + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
