/*
 * Bundles five text values, all set once through the constructor, into one serializable request
 * object.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpApplyReqBean implements Serializable {
    public String mid;
    public String h_id;
    public String head_img;
    public String id_code;
    public String name;

    public MutualHelpApplyReqBean(String mid, String h_id, String head_img, String id_code, String name) {
        this.mid = mid;
        this.h_id = h_id;
        this.head_img = head_img;
        this.id_code = id_code;
        this.name = name;
    }

    /**
     * Only mid and h_id are printed, so head_img, id_code and name never show up in this text.
     */
    @Override
    public String toString() {
        return "MutualHelpJoinInfoBean{" +
                "mid='" + mid + '\'' +
                ", h_id='" + h_id + '\'' +
                '}';
    }
}
