/*
 * Holds a text code and message and a nested Result with its own code and message; toString prints
 * both levels.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class ReadingPayNoticeBean implements Serializable {

    public String code;
    public String message;
    public Result result;

    @Override
    public String toString() {
        return "ReadingPingPayBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Static nested, so it needs no outer instance; if result is left null the outer toString
     * prints result=null.
     */
    public static class Result implements Serializable{

        public String code;
        public String message;

        @Override
        public String toString() {
            return "Result{" +
                    "code='" + code + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
