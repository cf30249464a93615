/*
 * Holder for an automatic login built in one step: the constructor copies six arguments into
 * public fields, one of them a nested Info with the user's profile details. Neither class
 * implements Serializable and neither checks its arguments, so null values pass straight through.
 */
package com.valvilia.bodhisattva.bean;

public class LoginAuto {

    public String access_token;
    public String appsecret;

    public String channel;  // wx
    public String device;  // android
    public String openid;
    public Info info;


    /**
     * openid is stored both here and inside info, and nothing keeps the two in step, so callers
     * must pass the same value to both constructors when they need to match.
     */
    public LoginAuto(String access_token, String appsecret, String channel, String device, String openid, Info info) {
        this.access_token = access_token;
        this.appsecret = appsecret;
        this.channel = channel;
        this.device = device;
        this.openid = openid;
        this.info = info;
    }

    @Override
    public String toString() {
        return "LoginAuto{" +
                "access_token='" + access_token + '\'' +
                ", appsecret='" + appsecret + '\'' +
                ", channel='" + channel + '\'' +
                ", device='" + device + '\'' +
                ", openid='" + openid + '\'' +
                ", info=" + info +
                '}';
    }

    public static class Info {

        /**
         * appid and device are set by initializers before the constructor body runs and are not
         * constructor arguments. Every Info therefore starts with these defaults unless a caller
         * reassigns them.
         */
        public String appid = "app";
        public String device = "android";
        public String avatarUrl;       //头像
        public String country;         //国家
        public String province;        //省份
        public String city;            //城市
        public String openid;          //openid
        public String nickName;        // 昵称
        /**
         * Kept as a string in the encoding noted here, while LoginBean.sex is an int, so moving a
         * value between the two needs a conversion.
         */
        public String gender;            //性别   男--'-1',女--'0',
        public String type;     //第三方登录类型 微信：wx, 支付宝：ali

        public Info(String avatarUrl, String country, String province, String city, String openid, String nickName, String gender, String type) {
            this.avatarUrl = avatarUrl;
            this.country = country;
            this.province = province;
            this.city = city;
            this.openid = openid;
            this.nickName = nickName;
            this.gender = gender;
            this.type = type;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "appid='" + appid + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", country='" + country + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", openid='" + openid + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", gender=" + gender +
                    ", type='" + type + '\'' +
                    ", device='" + device + '\'' +
                    '}';
        }
    }
}
