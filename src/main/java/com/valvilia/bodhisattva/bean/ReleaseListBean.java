/*
 * Serializable public-field record with no logic; its returns list nests ReturnInfo, which is also
 * Serializable, so the whole record serializes.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自助发起（列表与详情）：amount 为目标金额（分），createTime 为秒，pid 为上线后的项目
 */
public class ReleaseListBean implements Serializable {
    public String self_id;
    public String pid;
    public int type;
    public String name;
    public long amount;
    public int is_return;
    public int day;
    public String contact;
    public long createTime;
    public int status;
    /** 以下只在详情中 */
    public String content;
    public List<String> img;
    public List<String> tags;
    public List<ReturnInfo> returns;
}
