/*
 * Wraps a single MutualHelpMineDetailBean, printed through that bean's own toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpMineDetail implements Serializable {
    public MutualHelpMineDetailBean info;

    @Override
    public String toString() {
        return "MutualHelpMineDetail{" +
                "info=" + info +
                '}';
    }
}
