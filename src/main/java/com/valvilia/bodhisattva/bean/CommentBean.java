/*
 * Parcelable comment record whose info field carries the InformationBean.ResultData it belongs to,
 * so passing a comment between Android components also carries that nested record. writeToParcel
 * and the Parcel constructor must keep the same field order: four strings, then the nested
 * Parcelable. Android looks up CREATOR to rebuild instances.
 */
package com.valvilia.bodhisattva.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经文评论
 */
public class CommentBean implements Parcelable {

    public String id;

    public String iid;

    public String createTime;

    public String content;

    public InformationBean.ResultData info;

    @Override
    public String toString() {
        return "CommentBean{" +
                "id='" + id + '\'' +
                ", iid='" + iid + '\'' +
                ", createTime='" + createTime + '\'' +
                ", content='" + content + '\'' +
                ", info=" + info +
                '}';
    }

    public CommentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.iid);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        // Writes the nested object together with its class name. A null info is allowed and reads
        // back as null.
        dest.writeParcelable(this.info, flags);
    }

    protected CommentBean(Parcel in) {
        this.id = in.readString();
        this.iid = in.readString();
        this.createTime = in.readString();
        this.content = in.readString();
        // Uses ResultData's class loader so the nested class can be found while unparcelling.
        this.info = in.readParcelable(InformationBean.ResultData.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
