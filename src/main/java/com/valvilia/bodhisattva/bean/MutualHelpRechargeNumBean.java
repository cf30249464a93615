/*
 * Holds a list of Integer values, with toString printing the list as is.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class MutualHelpRechargeNumBean implements Serializable {
    public List<Integer> info;

    @Override
    public String toString() {
        return "MutualHelpRechargeNumBean{" +
                "info=" + info +
                '}';
    }
}
