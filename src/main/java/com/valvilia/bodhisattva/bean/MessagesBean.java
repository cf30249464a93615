/*
 * Holds a list of Message items and a separate int count, both printed by toString; nothing here
 * keeps count equal to the list size.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class MessagesBean implements Serializable {
    public List<Message> data;
    public int count;

    @Override
    public String toString() {
        return "MessagesBean{" +
                "data=" + data +
                ", count=" + count +
                '}';
    }

}
