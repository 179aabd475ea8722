/*
 * Centers an AMap on a sheep's coordinates at a fixed zoom and keeps a single marker there; each
 * location call moves the camera and swaps the old marker for a new one.
 */
package com.quavovik.freesheep.fragment.homePage;

import android.app.Activity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.quavovik.freesheep.bean.SheepInfoBean;

/**
 * 主界面地图定位：把地图移动到绵羊的位置并标注
 */
public class Location {

    /**
     * AMap zoom level used for every move; larger values show a smaller area.
     */
    private static final float ZOOM_LEVEL = 15f;

    private AMap mAMap;
    private Marker mMarker;
    /**
     * 定位客户端，随页面销毁
     */
    AMapLocationClient mlocationClient;

    public Location(AMap aMap) {
        mAMap = aMap;
    }

    /**
     * 定位到绵羊的经纬度
     */
    public void location(SheepInfoBean bean, Activity activity) {
        LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
        // moveCamera jumps without animation.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
        // 只保留一个标注
        if (mMarker != null) {
            mMarker.remove();
        }
        mMarker = mAMap.addMarker(new MarkerOptions().position(latLng));
    }
}
