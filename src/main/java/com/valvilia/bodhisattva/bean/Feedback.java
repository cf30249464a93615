/*
 * Serializable chat-style feedback message that is also a multi-item entry, and the list adapter
 * picks its row layout from getItemType. itemType starts as TEXT_LEFT and type as TEXT. The
 * content and image setters move the message to the *_RIGHT types, so one built through those
 * setters lands on the right, while one filled only by direct field assignment stays TEXT_LEFT.
 */
package com.valvilia.bodhisattva.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Feedback implements MultiItemEntity, Serializable {

    public static final int TEXT_LEFT = 1;
    public static final int TEXT_RIGHT = 2;
    public static final int IMG_LEFT = 3;
    public static final int IMG_RIGHT = 4;

    private int itemType = TEXT_LEFT;
    public String type = "TEXT";  //消息类型, 目前支持：TEXT、IMAGE、VIDEO、GIFT
    public String id;
    public String room;
    public String from_id;
    public String to_id;
    public String img;
    public String content;
    public String create_time;
    public String nickname;

    @Override
    public String toString() {
        return "FeedbackBean{" +
                "itemType=" + itemType +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", room='" + room + '\'' +
                ", from_id='" + from_id + '\'' +
                ", to_id='" + to_id + '\'' +
                ", img='" + img + '\'' +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }

    public Feedback() {
    }

    /**
     * Shortcut for a locally composed text message: it takes the TEXT_RIGHT layout at once.
     */
    public Feedback(String content) {
        this.content = content;
        this.itemType = TEXT_RIGHT;
    }

    @Override
    public int getItemType() {
        return itemType;
    }


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
        itemType = TEXT_RIGHT;
    }

    /**
     * Also switches type to IMAGE and the layout to IMG_RIGHT. Calling setContent afterwards
     * resets the layout to TEXT_RIGHT but leaves type as IMAGE, so the order of setter calls
     * matters.
     */
    public void setImg(String img) {
        this.img = img;
        type = "IMAGE";
        itemType = IMG_RIGHT;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
