/*
 * Holds a list of Order items plus a separate int count; nothing here keeps count equal to the
 * list size.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
    public List<Order> data;
    public int count;

    @Override
    public String toString() {
        return "OrderBean{" +
                "data=" + data +
                ", count=" + count +
                '}';
    }
}
