/*
 * Holds a single boolean info flag, printed by toString; it reads false until set.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class PayResultCheckBean implements Serializable {

    public boolean info;

    @Override
    public String toString() {
        return "PayResultCheckBean{" +
                "info=" + info +
                '}';
    }
}
