/*
 * Serializable value holder built in one step by its constructor. The fields stay public, so any
 * caller can still change them afterwards.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class BannerBean implements Serializable{

    public String name;
    public int pid;
    public String img;        //轮播图地址
    public String content;
    public int project_id;

    public String json;


    /**
     * Copies the six arguments into the fields in declaration order, with no null or range checks,
     * so a null img or json is stored as given.
     */
    public BannerBean(String name, int pid, String img, String content, int project_id, String json) {
        this.name = name;
        this.pid = pid;
        this.img = img;
        this.content = content;
        this.project_id = project_id;
        this.json = json;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "name='" + name + '\'' +
                ", pid=" + pid +
                ", img='" + img + '\'' +
                ", content='" + content + '\'' +
                ", project_id=" + project_id +
                ", json='" + json + '\'' +
                '}';
    }
}
