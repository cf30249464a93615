/*
 * Serializable user profile record. Most fields are strings, but sex is an int: a value never
 * assigned stays 0 rather than null and cannot be told apart from a real 0. birthday is kept as
 * unparsed text.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class LoginBean implements Serializable{

    public String mid;
    public String realName; //真实姓名
    public String nickName;    //昵称
    public String avatar;      //头像
    public int sex;           //性别
    public String birthday;    //生日
    public String email;       //邮箱
    public String mobile;      //手机
    public String signature;   //签名
    public String openid;      //登录方式绑定id

    @Override
    public String toString() {
        return "LoginBean{" +
                "mid='" + mid + '\'' +
                ", realName='" + realName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", signature='" + signature + '\'' +
                ", openid='" + openid + '\'' +
                '}';
    }
}
