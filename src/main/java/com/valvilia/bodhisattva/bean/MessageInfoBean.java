/*
 * Serializable page wrapper holding a list of MessageInfo entries and a count. Serializing it also
 * runs each entry's custom uri handling.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class MessageInfoBean implements Serializable{


    public List<MessageInfo> data;
    public int count;

    @Override
    public String toString() {
        return "MessageInfoBean{" +
                "data=" + data +
                ", count=" + count +
                '}';
    }
}
