/*
 * Holds a payment type as a text id, title and description plus an int status, with toString
 * listing each field.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MonthPayTypeBean implements Serializable {

    /**
     * type_id is a String here, while MonthPayDetailBean holds its typeid as an int, so matching
     * the two needs a conversion.
     */
    public String type_id;
    public String title;
    public String des;
    public int status;

    @Override
    public String toString() {
        return "MonthPayTypeBean{" +
                "type_id=" + type_id +
                ", title='" + title + '\'' +
                ", des='" + des + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
