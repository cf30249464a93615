/*
 * Holds a reply with code, error code, message and data as text, a boolean result and an untyped
 * order_data.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpPayResBean implements Serializable{
    public String code;
    public String error_code;
    public boolean result;
    public String msg;
    public String data;
    /**
     * Declared as Object, so it can hold any value; Java serialization of this bean succeeds only
     * if that value is serializable too.
     */
    public Object order_data;

    @Override
    public String toString() {
        return "MutualHelpJoinInfoResBean{" +
                "code='" + code + '\'' +
                ", error_code='" + error_code + '\'' +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                ", order_data='" + order_data + '\'' +
                '}';
    }
}
