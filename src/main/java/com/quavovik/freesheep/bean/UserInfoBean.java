/*
 * Mutable record of the logged-in user. Gender, creation time and mobile number have setters only,
 * so they can be stored but not read back through this class.
 */
package com.quavovik.freesheep.bean;

/**
 * 当前登录用户
 */
public class UserInfoBean {
    private String mId;
    private String mToken;
    /** 积分 */
    private String mScore;
    private String mGender;
    private String mNickname;
    /**
     * Creation time, kept exactly as the string passed to setCreated.
     */
    private String mCreated;
    /**
     * Mobile number as given; no format check here, unlike Utils.verifyPhone.
     */
    private String mMobile;
    /** 头像地址 */
    private String mAvatar;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * The score is kept as text; callers convert it themselves.
     */
    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setCreated(String created) {
        mCreated = created;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }
}
