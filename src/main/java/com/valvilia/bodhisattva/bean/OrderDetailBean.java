/*
 * Holds one order's full details with a nested ReturnInfo record. Most fields are text, status,
 * pay_status and require_return included, while amount is a double, payTime a long, and isLarge
 * and minReturnPrice ints. toString prints every field and then the nested record through
 * ReturnInfo's own toString, giving null when returnInfo is unset.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class OrderDetailBean implements Serializable {
    public String aid;
    public double amount;
    public String channel;
    public String createTime;
    public String extra;
    public String mid;
    public String order_no;
    public long payTime;
    public String pid;
    public String receive_address;
    /**
     * require_return is a String here but an int in Order, so values moved between the two beans
     * need converting.
     */
    public String require_return;
    public String rid;
    public String pay_status;
    public String status;
    public String shareTitle;
    public String subject;
    public String img;
    public String digest;
    /**
     * The explicit 0 is the same value an int field would get by default, so instances start at 0
     * either way.
     */
    public int isLarge = 0;
    public int minReturnPrice;
    /**
     * The bean never creates this record itself, so it stays null until assigned and code reading
     * it must check first.
     */
    public ReturnInfo returnInfo;

    @Override
    public String toString() {
        return "OrderDetailBean{" +
                "aid='" + aid + '\'' +
                ", amount=" + amount +
                ", channel='" + channel + '\'' +
                ", createTime='" + createTime + '\'' +
                ", extra='" + extra + '\'' +
                ", mid='" + mid + '\'' +
                ", order_no='" + order_no + '\'' +
                ", payTime=" + payTime +
                ", pid='" + pid + '\'' +
                ", receive_address='" + receive_address + '\'' +
                ", require_return='" + require_return + '\'' +
                ", rid='" + rid + '\'' +
                ", pay_status='" + pay_status + '\'' +
                ", status='" + status + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", subject='" + subject + '\'' +
                ", img='" + img + '\'' +
                ", digest='" + digest + '\'' +
                ", isLarge=" + isLarge +
                ", minReturnPrice=" + minReturnPrice +
                ", returnInfo=" + returnInfo +
                '}';
    }


    /**
     * Static nested, so a ReturnInfo can be created and serialized without any OrderDetailBean
     * instance.
     */
    public static class ReturnInfo implements Serializable {

        public String return_id;
        public String pid;
        public String return_name;
        /**
         * return_price is held as text; comparing it with numeric fields such as minReturnPrice
         * means parsing it first.
         */
        public String return_price;
        public String return_desc;
        public String return_img;
        public int state;
        public String return_title;
        public String return_address;
        public int return_num;

        @Override
        public String toString() {
            return "ReturnInfo{" +
                    "return_id='" + return_id + '\'' +
                    ", pid='" + pid + '\'' +
                    ", return_name='" + return_name + '\'' +
                    ", return_price='" + return_price + '\'' +
                    ", return_desc='" + return_desc + '\'' +
                    ", return_img='" + return_img + '\'' +
                    ", state=" + state +
                    ", return_title='" + return_title + '\'' +
                    ", return_address='" + return_address + '\'' +
                    ", return_num=" + return_num +
                    '}';
        }
    }


}
