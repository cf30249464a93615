/*
 * Models a charge reply as a tree of static nested classes: the outer bean holds one Info, and
 * Info points to Extra, Refunds, Mtadata and Credential, where Credential in turn holds an Alipay
 * and a WX record. Every class is Serializable, so the whole tree can be written with Java object
 * serialization. Each toString apart from those of the two empty classes prints its fields and
 * calls down into its children, so printing the outer bean prints the full tree, with null for any
 * unset child.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class PingPayBean implements Serializable {
    public PingPayBean.Info info;

    @Override
    public String toString() {
        return "PayBean{" +
                "info=" + info +
                '}';
    }

    /**
     * amount, amount_settle and amount_refunded are ints here, unlike the double amount fields of
     * the other order beans, so moving values across needs an explicit conversion.
     */
    public static class Info implements Serializable {

        public String id;
        public String object;
        /**
         * created and time_expire are longs while time_paid and time_settle are Strings, so the
         * four times cannot be compared without parsing.
         */
        public long created;
        public boolean livemode;
        public boolean paid;
        public boolean refunded;
        public boolean reversed;
        public String app;
        public String channel;
        public String order_no;
        public String client_ip;
        public int amount;
        public int amount_settle;
        public String currency;
        public String subject;
        public String body;
        public PingPayBean.Extra extra;
        public String time_paid;
        public long time_expire;
        public String time_settle;
        public String transaction_no;
        public PingPayBean.Refunds refunds;
        public int amount_refunded;
        /**
         * failure_code is an int, so when unset it reads 0 rather than null.
         */
        public int failure_code;
        public String failure_msg;
        public PingPayBean.Mtadata mtadata;
        public PingPayBean.Credential credential;
        public String description;

        @Override
        public String toString() {
            return "Info{" +
                    "id='" + id + '\'' +
                    ", object='" + object + '\'' +
                    ", created=" + created +
                    ", livemode=" + livemode +
                    ", paid=" + paid +
                    ", refunded=" + refunded +
                    ", reversed=" + reversed +
                    ", app='" + app + '\'' +
                    ", channel='" + channel + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", client_ip='" + client_ip + '\'' +
                    ", amount=" + amount +
                    ", amount_settle=" + amount_settle +
                    ", currency='" + currency + '\'' +
                    ", subject='" + subject + '\'' +
                    ", body='" + body + '\'' +
                    ", extra=" + extra +
                    ", time_paid='" + time_paid + '\'' +
                    ", time_expire=" + time_expire +
                    ", time_settle='" + time_settle + '\'' +
                    ", transaction_no='" + transaction_no + '\'' +
                    ", refunds=" + refunds +
                    ", amount_refunded=" + amount_refunded +
                    ", failure_code=" + failure_code +
                    ", failure_msg='" + failure_msg + '\'' +
                    ", mtadata=" + mtadata +
                    ", credential=" + credential +
                    ", description='" + description + '\'' +
                    '}';
        }
    }


    /**
     * Has no fields, so an instance carries no data and prints in Object's default
     * class-name-and-hash form.
     */
    public static class Extra implements Serializable {}

    public static class Refunds implements Serializable {

        public String object;
        public String url;
        public boolean has_more;
        /**
         * A raw List with no element type, so items must be cast when read.
         */
        public List data;

        @Override
        public String toString() {
            return "Refunds{" +
                    "object='" + object + '\'' +
                    ", url='" + url + '\'' +
                    ", has_more=" + has_more +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Empty like Extra, so it holds no data and uses Object's default toString.
     */
    public static class Mtadata implements Serializable {}

    /**
     * Holds the two channel records side by side; either may be null when not set.
     */
    public static class Credential implements Serializable {

        public String object;
        public PingPayBean.Alipay alipay;
        public PingPayBean.WX wx;

        @Override
        public String toString() {
            return "Credential{" +
                    "object='" + object + '\'' +
                    ", alipay=" + alipay +
                    ", wx=" + wx +
                    '}';
        }
    }

    public static class WX implements Serializable {

        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        /**
         * A long, unlike the other WX fields, which are all text.
         */
        public long timeStamp;
        public String packageValue;
        public String sign;

        @Override
        public String toString() {
            return "WX{" +
                    "appId='" + appId + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", timeStamp=" + timeStamp +
                    ", packageValue='" + packageValue + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    public static class Alipay implements Serializable {

        /**
         * A single text value; this class only holds and prints it.
         */
        public String orderInfo;

        @Override
        public String toString() {
            return "Alipay{" +
                    "orderInfo='" + orderInfo + '\'' +
                    '}';
        }
    }

}
