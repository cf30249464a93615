/*
 * Serializable record of a single donation row. amount is a double, so totals summed over many
 * rows can pick up floating-point rounding error.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class Benefactor implements Serializable{

    public double amount;
    public String payTime;        //乐捐支付日期
    public String nickname;
    public String image;

    @Override
    public String toString() {
        return "Benefactor{" +
                "amount=" + amount +
                ", payTime='" + payTime + '\'' +
                ", nickname='" + nickname + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
