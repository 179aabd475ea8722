/*
 * Mutable sheep record for a home card and its map position; Location.location reads the latitude
 * and longitude to center the map and place a marker.
 */
package com.quavovik.freesheep.bean;

/**
 * 羊的信息（首页卡片和地图位置）
 */
public class SheepInfoBean {
    /** 图片地址 */
    private String mUrl;
    private String mSheepName;
    /** 纬度 */
    private double mLatitude;
    /** 经度 */
    private double mLongitude;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getSheepName() {
        return mSheepName;
    }

    public void setSheepName(String sheepName) {
        mSheepName = sheepName;
    }

    /**
     * Coordinates stay 0.0 until set, and are in degrees as passed to AMap's LatLng.
     */
    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
