/*
 * Reports a user's session status from the server. It holds whether the call succeeded, the device
 * and time of the last login, and whether the account is logged in on another device. It also
 * flags whether the app needs an upgrade and carries fresh following and follower counts. Callers
 * read those two flags through isLogonOtherDevice and isNeedUpgradeVersion.
 */
package com.valvilia.bodhisattva.model.response;

import java.util.Date;

public class UserStatusResponse {
    private boolean success;
    /**
     * Unlike the other response classes, message has no default here, so it stays null unless
     * setMessage is called.
     */
    private String message;
    private String lastLoginDevice;
    private Date lastLoginTime;
    /**
     * Primitive flag, so it reads false until setLogonOtherDevice(true) is called.
     */
    private boolean logonOtherDevice;
    private boolean needUpgradeVersion;

    private int attentionCount; // 关注数
    private int fansCount; // 粉丝数
    private boolean attentionGroup;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setAttentionGroup(boolean attentionGroup) {
        this.attentionGroup = attentionGroup;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLastLoginDevice(String lastLoginDevice) {
        this.lastLoginDevice = lastLoginDevice;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public boolean isNeedUpgradeVersion() {
        return needUpgradeVersion;
    }

    public void setNeedUpgradeVersion(boolean needUpgradeVersion) {
        this.needUpgradeVersion = needUpgradeVersion;
    }

    public boolean isLogonOtherDevice() {
        return logonOtherDevice;
    }

    public void setLogonOtherDevice(boolean logonOtherDevice) {
        this.logonOtherDevice = logonOtherDevice;
    }
}
