/*
 * Mutable holder of six public fields with no constructor or checks. Unlike most holders here it
 * does not implement Serializable, so Java object streams cannot write it.
 */
package com.valvilia.bodhisattva.bean;

public class BannerInfo {

    public String title;
    public long time;
    public String area;
    public String logo;
    public String p_status;
    public int product_type;

    @Override
    public String toString() {
        return "BannerInfo{" +
                "title='" + title + '\'' +
                ", time=" + time +
                ", area='" + area + '\'' +
                ", logo='" + logo + '\'' +
                ", p_status='" + p_status + '\'' +
                ", product_type=" + product_type +
                '}';
    }
}
