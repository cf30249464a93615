/*
 * Carries four text values, an avatar url, nickname, openid and unionid, all set once through the
 * constructor and printed by toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class ReadingLoginBean implements Serializable {

    public String avatarUrl;
    public String nickName;
    public String openid;
    public String unionid;

    /**
     * The only constructor takes all four values, so callers must pass each one, null included.
     */
    public ReadingLoginBean(String avatarUrl, String nickName, String openid, String unionid) {
        this.avatarUrl = avatarUrl;
        this.nickName = nickName;
        this.openid = openid;
        this.unionid = unionid;
    }

    @Override
    public String toString() {
        return "ReadingLoginBean{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", openid='" + openid + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
