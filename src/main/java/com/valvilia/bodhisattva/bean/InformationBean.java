/*
 * Parcelable page of articles: a list of ResultData items plus a count, with a nested Member
 * holding each item's author. Each ResultData is a multi-item entry whose itemType picks the
 * adapter row layout, and the TYPE_INFORMATION constants supply the values. Parcelling a page
 * writes the list, and each item writes its strings, image list, member and itemType. The matching
 * constructors read them back in the same order. Every writeToParcel has a paired Parcel
 * constructor and CREATOR, and each pair must be edited together.
 */
package com.valvilia.bodhisattva.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 经文
 */
public class InformationBean implements Parcelable {

    /**
     * Values for ResultData.itemType. Nothing here maps them to layouts, and a new item defaults
     * to TYPE_INFORMATION_01.
     */
    public static final int TYPE_INFORMATION_01 = 1;
    public static final int TYPE_INFORMATION_02 = 2;
    public static final int TYPE_INFORMATION_03 = 3;
    public static final int TYPE_INFORMATION_04 = 4;


    public List<ResultData> list;
    public int count;

    @Override
    public String toString() {
        return "InformationBean{" +
                "data=" + list +
                ", count=" + count +
                '}';
    }

    /**
     * Static, so its instances carry no reference to an outer InformationBean and can be parcelled
     * alone, as CommentBean does through its info field.
     */
    public static class ResultData implements MultiItemEntity, Parcelable {

        /**
         * Written last to the Parcel and read back last, so a parcelled item keeps the layout type
         * it was given rather than falling back to the default.
         */
        public int itemType = TYPE_INFORMATION_01;

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String id;

        public String title;

        public String desce; //简介

        public String share_img; //默认封面

        public List<String> img_list; //内容图片

        public String mid; //发布者ID

        public String tid; //分类ID

        public String source;  //来源（投稿用）

        public String r_num; //浏览量

        public String z_num; //分享量

        public String l_num; //点赞量

        public String date; //发布时间

        public String stick;

        public String t_num; // 评论数

        public Member member; //用户信息

        @Override
        public String toString() {
            return "ResultData{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", desce='" + desce + '\'' +
                    ", share_img='" + share_img + '\'' +
                    ", img_list=" + img_list +
                    ", mid='" + mid + '\'' +
                    ", tid='" + tid + '\'' +
                    ", source='" + source + '\'' +
                    ", r_num='" + r_num + '\'' +
                    ", z_num='" + z_num + '\'' +
                    ", l_num='" + l_num + '\'' +
                    ", date='" + date + '\'' +
                    ", stick='" + stick + '\'' +
                    ", t_num='" + t_num + '\'' +
                    ", member=" + member +
                    ", itemType=" + itemType +
                    '}';
        }

        public ResultData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is a contract with the Parcel constructor below: thirteen strings, with
         * the image list written after the first four, then member, then itemType. Inserting or
         * moving a field in only one of the two methods shifts every later read and corrupts the
         * item.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.desce);
            dest.writeString(this.share_img);
            // Accepts a null list. createStringArrayList then reads it back as null, and a
            // non-null list comes back as a new ArrayList.
            dest.writeStringList(this.img_list);
            dest.writeString(this.mid);
            dest.writeString(this.tid);
            dest.writeString(this.source);
            dest.writeString(this.r_num);
            dest.writeString(this.z_num);
            dest.writeString(this.l_num);
            dest.writeString(this.date);
            dest.writeString(this.stick);
            dest.writeString(this.t_num);
            // Writes the nested Member with its class name so readParcelable can rebuild it. A
            // null member is allowed.
            dest.writeParcelable(this.member, flags);
            dest.writeInt(this.itemType);
        }

        protected ResultData(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.desce = in.readString();
            this.share_img = in.readString();
            this.img_list = in.createStringArrayList();
            this.mid = in.readString();
            this.tid = in.readString();
            this.source = in.readString();
            this.r_num = in.readString();
            this.z_num = in.readString();
            this.l_num = in.readString();
            this.date = in.readString();
            this.stick = in.readString();
            this.t_num = in.readString();
            // Needs Member's class loader to find the nested Parcelable. The read must stay here,
            // between t_num and itemType, to match the write order.
            this.member = in.readParcelable(Member.class.getClassLoader());
            this.itemType = in.readInt();
        }

        public static final Parcelable.Creator<ResultData> CREATOR = new Parcelable.Creator<ResultData>() {
            @Override
            public ResultData createFromParcel(Parcel source) {
                return new ResultData(source);
            }

            @Override
            public ResultData[] newArray(int size) {
                return new ResultData[size];
            }
        };
    }

    /**
     * Author details embedded in each ResultData. Its three strings are written and read in the
     * same order: nickName, avatar, signature.
     */
    public static class Member implements Parcelable {

        public String nickName; //昵称
        public String avatar; //头像
        public String signature; //签名

        @Override
        public String toString() {
            return "Member{" +
                    "nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", signature='" + signature + '\'' +
                    '}';
        }

        public Member() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nickName);
            dest.writeString(this.avatar);
            dest.writeString(this.signature);
        }

        protected Member(Parcel in) {
            this.nickName = in.readString();
            this.avatar = in.readString();
            this.signature = in.readString();
        }

        public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel source) {
                return new Member(source);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };
    }

    public InformationBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each item without its class name, so the reader must supply
        // ResultData.CREATOR, as the constructor below does. A null list is allowed.
        dest.writeTypedList(this.list);
        dest.writeInt(this.count);
    }

    protected InformationBean(Parcel in) {
        // Rebuilds the items with ResultData.CREATOR and then reads count, matching the write
        // order above. count is stored separately and is not checked against the list size.
        this.list = in.createTypedArrayList(ResultData.CREATOR);
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<InformationBean> CREATOR = new Parcelable.Creator<InformationBean>() {
        @Override
        public InformationBean createFromParcel(Parcel source) {
            return new InformationBean(source);
        }

        @Override
        public InformationBean[] newArray(int size) {
            return new InformationBean[size];
        }
    };
}
