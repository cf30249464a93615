/*
 * Serializable page wrapper holding a list of BeneficenceBean records and a count. Nothing here
 * checks that count equals the list size.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 善行列表
 */
public class BeneficenceListBean implements Serializable{

    public int count;
    public List<BeneficenceBean> data;

    @Override
    public String toString() {
        return "BeneficenceListBean{" +
                "data=" + data +
                ", count=" + count +
                '}';
    }
}
