/*
 * Holds one publicity record as eighteen String fields, each listed by toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class PublicityBean implements Serializable {

    public String id;
    public String mid;
    public String head_img;
    public String h_id;
    public String h_title;
    public String name;
    public String id_code;
    /**
     * receive_money is text, so it must be parsed before any sum or comparison.
     */
    public String receive_money;
    /**
     * The time fields are Strings too, so ordering them depends on their text format, which this
     * class does not check.
     */
    public String publicity_time;
    public String send_time;
    public String event_situation;
    public String investigation_process;
    public String details;
    public String relevant;
    public String publicity;
    /**
     * auditing and publicity are plain Strings, so checks on them need equals rather than ==.
     */
    public String auditing;
    public String application_time;
    public String end_time;

    @Override
    public String toString() {
        return "PublicityBean{" +
                "id='" + id + '\'' +
                ", mid='" + mid + '\'' +
                ", head_img='" + head_img + '\'' +
                ", h_id='" + h_id + '\'' +
                ", h_title='" + h_title + '\'' +
                ", name='" + name + '\'' +
                ", id_code='" + id_code + '\'' +
                ", receive_money='" + receive_money + '\'' +
                ", publicity_time='" + publicity_time + '\'' +
                ", send_time='" + send_time + '\'' +
                ", event_situation='" + event_situation + '\'' +
                ", investigation_process='" + investigation_process + '\'' +
                ", details='" + details + '\'' +
                ", relevant='" + relevant + '\'' +
                ", publicity='" + publicity + '\'' +
                ", auditing='" + auditing + '\'' +
                ", application_time='" + application_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
