/*
 * Wraps a list of MutualHelpMineBean records, printed through each record's own toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class MutualHelpMine implements Serializable {
    public List<MutualHelpMineBean> info;

    @Override
    public String toString() {
        return "MutualHelpMine{" +
                "info=" + info +
                '}';
    }
}
