/*
 * Holds one participant entry of name, id code and purchase amount, and through isNull reports
 * whether it lacks data.
 */
package com.valvilia.bodhisattva.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MutualHelpJoinBean implements Serializable{
    public String id_name;
    public String id_code;
    public double purchase_money = 0;

    /**
     * True when either text is null or empty, or the amount is exactly 0; a filled name and code
     * with amount 0 still count as incomplete, while any negative amount passes.
     */
    public boolean isNull(){
        return TextUtils.isEmpty(id_name)||TextUtils.isEmpty(id_code)||purchase_money==0;
    }

    @Override
    public String toString() {
        return "MutualHelpJoinBean{" +
                "id_name='" + id_name + '\'' +
                ", id_code='" + id_code + '\'' +
                ", purchase_money=" + purchase_money +
                '}';
    }
}
