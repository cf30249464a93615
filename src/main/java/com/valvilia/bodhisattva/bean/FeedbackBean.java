/*
 * Serializable wrapper for a list of Feedback messages, with no count or paging fields.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class FeedbackBean implements Serializable{

    public List<Feedback> info;

    @Override
    public String toString() {
        return "FeedbackBean{" +
                "info=" + info +
                '}';
    }
}
