/*
 * Read-only holder for one live video entry: a viewer count, a name and an image address, all set
 * once in the constructor and only read afterwards.
 */
package com.quavovik.freesheep.bean;

/**
 * 直播视频信息
 */
public class LiveVideoInfoBean {
    /** 观看人数 */
    private String mNumber;
    private String mName;
    /** 图片地址 */
    private String mUrl;

    public LiveVideoInfoBean(String number, String name, String url) {
        mNumber = number;
        mName = name;
        mUrl = url;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
