/*
 * Serializable page wrapper pairing a list of Benefactor rows with a count. toString prints the
 * list before the count, the reverse of declaration order.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 乐捐榜
 * */

public class BenefactorBean implements Serializable{

    public int count;
    public List<Benefactor> data;

    @Override
    public String toString() {
        return "BenefactorBean{" +
                "data=" + data +
                ", count=" + count +
                '}';
    }
}
