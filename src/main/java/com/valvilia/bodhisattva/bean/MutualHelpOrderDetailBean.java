/*
 * Wraps one order record, the Info class, holding an order number, a double amount, a creation
 * time as text, int status and type, and channel, source, pid and client IP as text.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class MutualHelpOrderDetailBean implements Serializable {
    public Info info;

    @Override
    public String toString() {
        return "MutualHelpOrderDetailBean{" +
                "info=" + info +
                '}';
    }

    /**
     * Info is an inner, non-static class, so every instance keeps a reference to an enclosing
     * MutualHelpOrderDetailBean and can only be created through one; serializing an Info also
     * writes that enclosing object.
     */
    public class Info implements Serializable {
        public String order_no;
        public double amount;
        public String createTime;
        public int status;
        public String channel;
        public String source;
        public int type;
        public String pid;
        public String client_ip;

        @Override
        public String toString() {
            return "Info{" +
                    "order_no='" + order_no + '\'' +
                    ", amount=" + amount +
                    ", createTime='" + createTime + '\'' +
                    ", status=" + status +
                    ", channel='" + channel + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", source='" + source + '\'' +
                    ", type=" + type +
                    ", pid='" + pid + '\'' +
                    ", client_ip='" + client_ip + '\'' +
                    '}';
        }
    }
}
