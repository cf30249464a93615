/*
 * Represents one chat message for a multi-type list and for Android Parcel transport. getItemType
 * returns TEXT_LEFT or TEXT_RIGHT, set by the constructor used or by setItemType. writeToParcel
 * and the Parcel constructor move the six text fields and the item type in one fixed order.
 */
package com.valvilia.bodhisattva.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PrivateMessageBean implements MultiItemEntity, Parcelable {
    /**
     * View type constants returned through getItemType, so a multi-item list adapter can tell the
     * two row kinds apart.
     */
    public static final int TEXT_LEFT = 1;
    public static final int TEXT_RIGHT = 2;

    public PrivateMessageBean() {
    }

    /**
     * Field initializers run before any constructor body, so every instance starts as TEXT_LEFT
     * and the String and Parcel constructors then overwrite it.
     */
    private int itemType = TEXT_LEFT;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Sets only content and TEXT_RIGHT; all other text fields stay null.
     */
    public PrivateMessageBean(String content) {
        this.content = content;
        this.itemType = TEXT_RIGHT;
    }

    public String from_id;
    public String img;// 图片
    public String content;// 不含图片时，即为文本内容
    public String create_time;
    public String f_nickName;
    public String avatar;

    @Override
    public String toString() {
        return "PrivateMessageBean{" +
                "from_id='" + from_id + '\'' +
                ", img='" + img + '\'' +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", f_nickName='" + f_nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, six strings and then
        // the int item type; reordering only one side shifts values into the wrong fields.
        dest.writeString(this.from_id);
        dest.writeString(this.img);
        dest.writeString(this.content);
        dest.writeString(this.create_time);
        dest.writeString(this.f_nickName);
        dest.writeString(this.avatar);
        dest.writeInt(this.itemType);
    }


    protected PrivateMessageBean(Parcel in) {
        this.from_id = in.readString();
        this.img = in.readString();
        this.content = in.readString();
        this.create_time = in.readString();
        this.f_nickName = in.readString();
        this.avatar = in.readString();
        this.itemType = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds beans through the protected Parcel
     * constructor and makes arrays for typed-array reads.
     */
    public static final Parcelable.Creator<PrivateMessageBean> CREATOR = new Parcelable.Creator<PrivateMessageBean>() {
        @Override
        public PrivateMessageBean createFromParcel(Parcel source) {
            return new PrivateMessageBean(source);
        }

        @Override
        public PrivateMessageBean[] newArray(int size) {
            return new PrivateMessageBean[size];
        }
    };
}
