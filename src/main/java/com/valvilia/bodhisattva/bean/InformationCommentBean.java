/*
 * Parcelable comment with reply context: besides its own content and date, it carries the sender's
 * display fields and the text and names of the comment it answers. Every field is a string, so a
 * Parcel moves an instance between Android components one string at a time.
 */
package com.valvilia.bodhisattva.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InformationCommentBean implements Parcelable {

    public String id;

    public String from_id; //发送者ID

    public String to_id; //接收者ID

    public String content; //评论内容

    public String date; //评论时间

    public String f_nickName; //发送者昵称

    public String f_avatar; //发送者头像

    public String to_content; //接收者评论

    public String to_mid; //接收者ID

    public String to_nickName; //接收者昵称

    @Override
    public String toString() {
        return "InformationCommentBean{" +
                "id='" + id + '\'' +
                ", from_id='" + from_id + '\'' +
                ", to_id='" + to_id + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", f_nickName='" + f_nickName + '\'' +
                ", f_avatar='" + f_avatar + '\'' +
                ", to_content='" + to_content + '\'' +
                ", to_mid='" + to_mid + '\'' +
                ", to_nickName='" + to_nickName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all ten fields as strings in declaration order, and the Parcel constructor reads them
     * back in exactly this order. Adding or moving a field means changing both methods together,
     * or every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.from_id);
        dest.writeString(this.to_id);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.f_nickName);
        dest.writeString(this.f_avatar);
        dest.writeString(this.to_content);
        dest.writeString(this.to_mid);
        dest.writeString(this.to_nickName);
    }

    public InformationCommentBean() {
    }

    /**
     * Reads in the order writeToParcel writes, and null strings written there come back as null
     * here.
     */
    protected InformationCommentBean(Parcel in) {
        this.id = in.readString();
        this.from_id = in.readString();
        this.to_id = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.f_nickName = in.readString();
        this.f_avatar = in.readString();
        this.to_content = in.readString();
        this.to_mid = in.readString();
        this.to_nickName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, including inside
     * typed lists.
     */
    public static final Parcelable.Creator<InformationCommentBean> CREATOR = new Parcelable.Creator<InformationCommentBean>() {
        @Override
        public InformationCommentBean createFromParcel(Parcel source) {
            return new InformationCommentBean(source);
        }

        @Override
        public InformationCommentBean[] newArray(int size) {
            return new InformationCommentBean[size];
        }
    };
}
