/*
 * Serializable holder of one notice's id, title, status and type. Its toString labels the output
 * NoticeBean rather than the class name, so log searches should look for that label.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

/*
 * 公告
 * */
public class BulletinBean implements Serializable{
    public int notice_id;
    public String title;
    public int status;
    public int type;

    @Override
    public String toString() {
        return "NoticeBean{" +
                "notice_id=" + notice_id +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", type=" + type +
                '}';
    }


}
