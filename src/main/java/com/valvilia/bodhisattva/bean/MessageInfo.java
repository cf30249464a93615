/*
 * Chat message that is both a multi-item list entry and Serializable, and its itemType, set by the
 * constructor, selects the row layout. Only the single-argument constructor picks TEXT_RIGHT
 * itself, while the others take the type from the caller. android.net.Uri is not Serializable, so
 * the custom writeObject and readObject store uri as its string form after the default fields and
 * parse it back.
 */
package com.valvilia.bodhisattva.bean;

import android.net.Uri;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * 消息
 */
public class MessageInfo implements MultiItemEntity, Serializable {

    public static final int TEXT_LEFT = 1;
    public static final int TEXT_RIGHT = 2;
    public static final int IMG_LEFT = 3;
    public static final int IMG_RIGHT = 4;

    public Uri uri;
    private int itemType = TEXT_LEFT;
    public String type = "TEXT";  //消息类型，目前支持：TEXT、IMAGE、VIDEO、GIFT
    public String cid;
    public String pid;
    public String mid;         //收到消息的商家id
    public String createTime;
    public String content;
    public String logo;       //对方头像
    public String nickname;   //对方昵称
    public String time;       //消息时间 如:12:00


    @Override
    public String toString() {
        return "MessageInfo{" +
                "itemType=" + itemType +
                ", uri=" + uri +
                ", cid='" + cid + '\'' +
                ", pid='" + pid + '\'' +
                ", mid='" + mid + '\'' +
                ", createTime='" + createTime + '\'' +
                ", content='" + content + '\'' +
                ", logo='" + logo + '\'' +
                ", nickname='" + nickname + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public MessageInfo(String content) {
        this.content = content;
        this.itemType = TEXT_RIGHT;
    }

    public MessageInfo(String content, int itemType) {
        this.content = content;
        this.itemType = itemType;
    }

    public MessageInfo(String content, int itemType, String type) {
        this.content = content;
        this.itemType = itemType;
        this.type = type;
    }

    public MessageInfo(Uri uri, int itemType) {
        this.uri = uri;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Clears uri before defaultWriteObject so the default step never tries to write the Uri
     * object. The finally block then restores it, so the live instance is unchanged even if
     * writing fails. The string form is written after the default fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Uri u = uri;
        uri = null;
        try {
            out.defaultWriteObject();
        } finally {
            uri = u;
        }
        // A null uri is written as a null object, which readObject turns back into null.
        out.writeObject(u == null ? null : u.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // Read after defaultReadObject to mirror the write order. A stream that ends after the
            // default fields raises OptionalDataException, which is caught, so uri is left null.
            String s = (String) in.readObject();
            uri = s == null ? null : Uri.parse(s);
        } catch (OptionalDataException e) {
            // data written without the trailing uri string
        }
    }
}
