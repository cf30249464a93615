/*
 * Assembles a request from two ids, one HelpJoinPayInfo payment record and a list of
 * MutualHelpJoinBean entries, all given to the constructor. The nested HelpJoinPayInfo takes a
 * member id, amount and channel, and fills its other three fields from fixed initializers.
 * toString prints the payment record and each list entry through their own toString methods.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class MutualHelpJoinInfoReqBean implements Serializable {
    public String mid;
    public String h_id;
    public HelpJoinPayInfo order_help;
    public List<MutualHelpJoinBean> info;

    public MutualHelpJoinInfoReqBean(String mid, String h_id, HelpJoinPayInfo order_help, List<MutualHelpJoinBean> info) {
        this.mid = mid;
        this.h_id = h_id;
        this.order_help = order_help;
        // The caller's list reference is kept, so later changes to that list show up in this
        // request.
        this.info = info;
    }

    @Override
    public String toString() {
        return "MutualHelpJoinInfoReqBean{" +
                "mid='" + mid + '\'' +
                ", h_id='" + h_id + '\'' +
                ", order_help=" + order_help +
                ", info=" + info +
                '}';
    }

    public static class HelpJoinPayInfo implements Serializable{
        public String memberid;
        /**
         * The constructor never assigns aid, source or type, so they always keep their initializer
         * values unless changed afterwards.
         */
        public String aid = "hz";
        public double amount;
        public String channel;
        public String source = "android";
        public int type = 9;

        public HelpJoinPayInfo(String memberid, double amount, String channel) {
            this.memberid = memberid;
            this.amount = amount;
            this.channel = channel;
        }

        @Override
        public String toString() {
            return "HelpJoinPayInfo{" +
                    "memberid='" + memberid + '\'' +
                    ", aid='" + aid + '\'' +
                    ", amount=" + amount +
                    ", channel='" + channel + '\'' +
                    ", source='" + source + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
