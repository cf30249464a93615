/*
 * Wraps a list of MutualHelpListBean items; toString prints the list through each item's own
 * toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class MutualHelpList implements Serializable {
    public List<MutualHelpListBean> info;

    @Override
    public String toString() {
        return "MutualHelpList{" +
                "info=" + info +
                '}';
    }
}
