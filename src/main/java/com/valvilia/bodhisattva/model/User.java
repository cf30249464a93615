/*
 * Holds one user's profile, account credentials, social counters and last-login details as a plain
 * serializable bean. Callers fill it through setters, and UserResponse carries one. Two getters
 * derive their values instead of returning a field. getIconUrl turns the stored avatar path into a
 * thumbnail URL or a fixed default image. getDialingCode normalises the country code. The nested
 * UserLevel enum ties each grade to its badge drawable.
 */
package com.valvilia.bodhisattva.model;

import android.graphics.Bitmap;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.utils.ViewUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息
 */
public class User implements Serializable {
    private String mid; // 用户id
    private String nickName; // 昵称
    private String realName; // 真实姓名
    private String userName; // 用户登录名
    private String password; // 登录密码
    /**
     * Marked transient because Bitmap does not go through Java serialization, so a deserialized
     * User holds null here until setIconBitmap is called again.
     */
    private transient Bitmap iconBitmap; // 头像
    private String iconPath; // 头像路径
    private String backgroundIconPath; // 背景图路径
    private String email; // 邮箱
    private String mobile; // 手机号
    private String signature; // 签名
    private String recommender; // 推荐人
    private Date birthDay; // 生日
    private String hobbies; // 嗜好
    private String religionCause; // 信佛因缘
    private String lineage; // 院堂

    private boolean male; // 性别
    private Date createTime; // 注册时间
    /**
     * Starts at LEVEL0, so a User built with either constructor has a grade before setLevel runs;
     * setLevel stores whatever it is given, null included.
     */
    private UserLevel level = UserLevel.LEVEL0; // 用户等级
    private int attentionCount; // 关注数
    private int fansCount; // 粉丝数
    private int messageCount; // 消息数
    private int favoriteCount; // 收藏数
    private String lastLoginDevice; // 上次登录设备
    private Date lastLoginTime; // 上次登录时间
    /**
     * Kept as set, possibly with a leading plus sign; read it through getDialingCode, which strips
     * the plus and supplies a default.
     */
    private String countryCode; // 区号
    private boolean attention; // 是否已关注
    private boolean joinSpace; // 是否已加入社群
    private String arg1;
    private String arg2;

    private int myPoints;
    private String convertTime;

    public User() {
    }

    /**
     * Fills only the nickname; every other field keeps its Java default of null, 0 or false,
     * except level, which keeps LEVEL0.
     */
    public User(String nickName) {
        this.nickName = nickName;
    }

    public int getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(int myPoints) {
        this.myPoints = myPoints;
    }

    public String getConvertTime() {
        return convertTime;
    }

    public void setConvertTime(String convertTime) {
        this.convertTime = convertTime;
    }

    public String getReligionCause() {
        return religionCause;
    }

    public void setReligionCause(String religionCause) {
        this.religionCause = religionCause;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getLineage() {
        return lineage;
    }

    public void setLineage(String lineage) {
        this.lineage = lineage;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setLevel(UserLevel level) {
        this.level = level;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns a fixed default picture URL when StringUtils.isEmpty reports iconPath empty, and
     * otherwise passes the stored path to ViewUtils.getThumbnailPic. The raw path is still
     * available unchanged through getIconPath.
     */
    public String getIconUrl() {
        return StringUtils.isEmpty(iconPath) ? "http://static.example:7788/static/picture/ic_friend_default.png" : ViewUtils.getThumbnailPic(iconPath);
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRecommender() {
        return recommender;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setLastLoginDevice(String lastLoginDevice) {
        this.lastLoginDevice = lastLoginDevice;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * Removes the plus sign through StringUtils.replace, so "+44" becomes "44". Falls back to "86"
     * when StringUtils.isEmpty reports that no code was stored through setCountryCode.
     */
    public String getDialingCode() {
        return StringUtils.isEmpty(countryCode) ? "86" : StringUtils.replace(countryCode, "+", "");
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setBackgroundIconPath(String backgroundIconPath) {
        this.backgroundIconPath = backgroundIconPath;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setJoinSpace(boolean joinSpace) {
        this.joinSpace = joinSpace;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Each constant pairs a numeric grade from 0 to 5 with the small badge drawable of the same
     * number, and the declaration order follows the grade, so the ordinal equals the level.
     */
    public enum UserLevel {
        LEVEL0(0, R.drawable.ic_small_grade_0),
        LEVEL1(1, R.drawable.ic_small_grade_1),
        LEVEL2(2, R.drawable.ic_small_grade_2),
        LEVEL3(3, R.drawable.ic_small_grade_3),
        LEVEL4(4, R.drawable.ic_small_grade_4),
        LEVEL5(5, R.drawable.ic_small_grade_5);

        private int level;
        /**
         * Android drawable resource id taken from the app's generated R class at build time.
         */
        private int iconResId;

        UserLevel(int level, int iconResId) {
            this.level = level;
            this.iconResId = iconResId;
        }
    }
}
