/*
 * Holds one nearby person's head picture address, name, sex code and distance as plain strings.
 * Unlike the other beans it is not Serializable, so it cannot go into an Intent extra as is.
 */
package com.quavovik.freesheep.bean;

/**
 * 好友（附近的人）信息
 */
public class FriendInfoBean {
    /** 头像地址 */
    private String mHeadUrl;
    private String mName;
    /** 性别，"1"为男，"0"为女 */
    private String mSex;
    /** 距离 */
    private String mDistance;

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns the raw code; turning it into a label is left to the caller.
     */
    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getDistance() {
        return mDistance;
    }

    public void setDistance(String distance) {
        mDistance = distance;
    }
}
