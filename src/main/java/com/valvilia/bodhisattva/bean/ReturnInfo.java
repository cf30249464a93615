/*
 * Serializable holder for one return option, nested in ReleaseListBean.returns, with public fields
 * only.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

/**
 * 发起的回报：returnPrice 为支持金额（元），physical 为 1 时有实物回报
 */
public class ReturnInfo implements Serializable {
    public String returnName;
    public int returnPrice;
    public String returnDesc;
    public String returnImg;
    public int physical;
}
