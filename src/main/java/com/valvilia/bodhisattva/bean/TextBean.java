/*
 * Single-field bean that carries one message string and has no behavior.
 */
package com.valvilia.bodhisattva.bean;

public class TextBean {
    public String msg;
}
