/*
 * Wraps a user-related server reply: the success flag and message, the User it returns, an avatar
 * path, a display form of the user id and a flag set through setBindQQOauth.
 */
package com.valvilia.bodhisattva.model.response;

import com.valvilia.bodhisattva.model.User;

public class UserResponse {
    private boolean success;
    /**
     * The network-unavailable text is the default, so callers see it whenever the message was
     * never filled in.
     */
    private String message = "网络不可用，请检查";
    private String iconPath;
    private User user;
    private boolean bindQQOauth;
    private String midShow;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setBindQQOauth(boolean bindQQOauth) {
        this.bindQQOauth = bindQQOauth;
    }

    public void setMidShow(String midShow) {
        this.midShow = midShow;
    }
}
