/*
 * Holds a reply with a text code and message and a nested Result carrying profile fields,
 * session_key and token. Result prints all eighteen of its fields through its own toString, while
 * the outer class keeps Object's default toString.
 */
package com.valvilia.bodhisattva.bean;

import java.io.Serializable;

public class ReadingLoginResultBean implements Serializable {

    /**
     * code is text here, so checking it needs equals rather than ==.
     */
    public String code;
    public String message;
    public Result result;


    /**
     * Static nested, so a Result can exist and be serialized without an enclosing reply.
     */
    public static class Result implements Serializable {

        public String aid;
        public String aud;
        public String avatar;
        public String birth;
        public String email;
        public String gender;
        public String idea;
        /**
         * is_bind, is_super and u_status are ints that read 0 until set; all other Result fields
         * are Strings and start null.
         */
        public int is_bind;
        public int is_super;
        public String marriage;
        public String mobile;
        public String name;
        public String nickname;
        public String openid;
        public String profession;
        public String session_key;
        public String token;
        public int u_status;

        @Override
        public String toString() {
            return "ReadingLoginBean{" +
                    "aid='" + aid + '\'' +
                    ", aud='" + aud + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", birth='" + birth + '\'' +
                    ", email='" + email + '\'' +
                    ", gender='" + gender + '\'' +
                    ", idea='" + idea + '\'' +
                    ", is_bind=" + is_bind +
                    ", is_super=" + is_super +
                    ", marriage='" + marriage + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", name='" + name + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", openid='" + openid + '\'' +
                    ", profession='" + profession + '\'' +
                    ", session_key='" + session_key + '\'' +
                    ", token='" + token + '\'' +
                    ", u_status=" + u_status +
                    '}';
        }
    }
}
