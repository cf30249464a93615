/*
 * Serializable page wrapper holding a list of Endow rows and a count. toString prints the list
 * first and the count second.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class EndowBean implements Serializable{


        public int count;
        public List<Endow> data;

        @Override
        public String toString() {
                return "EndowBean{" +
                        "data=" + data +
                        ", count=" + count +
                        '}';
        }
}
