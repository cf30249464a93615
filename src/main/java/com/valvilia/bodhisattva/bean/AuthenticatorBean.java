/*
 * Serializable wrapper that groups a list of Authenticator entries with a count and several scalar
 * fields. No code here ties count to the list size, so callers must not assume they match.
 * toString prints the list through the list's own toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;
import java.util.List;

public class AuthenticatorBean implements Serializable{

    public List<Authenticator> list;
    public int count;
    public String appsecret;
    public String access_token;

    public String pid;
    public String start;
    public String type;
    public int num;
    public String pname;

    @Override
    public String toString() {
        return "AuthenticatorBean{" +
                "list=" + list +
                ", count=" + count +
                ", appsecret='" + appsecret + '\'' +
                ", access_token='" + access_token + '\'' +
                ", pid='" + pid + '\'' +
                ", start='" + start + '\'' +
                ", type='" + type + '\'' +
                ", num=" + num +
                ", pname='" + pname + '\'' +
                '}';
    }
}
