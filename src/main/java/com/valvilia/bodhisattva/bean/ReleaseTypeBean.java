/*
 * Holder for a release type whose constructor sets every field except icon, which stays null until
 * assigned; unlike the other beans it is not Serializable.
 */
package com.valvilia.bodhisattva.bean;

/**
 * 发起类型：iconResId 为 -1 时用网络图标 icon
 */
public class ReleaseTypeBean {
    public int type;
    public int iconResId;
    public String icon;
    public String name;
    public String remark;

    public ReleaseTypeBean(int type, int iconResId, String name, String remark) {
        this.type = type;
        this.iconResId = iconResId;
        this.name = name;
        this.remark = remark;
    }
}
