/*
 * Builds the home page's sheep list from four parallel arrays and passes it synchronously to the
 * registered OnSheepInfoListener, between the loading listener's show and dismiss. Entry i takes
 * the URL, name, latitude and longitude at index i, so every array must be at least as long as
 * mUrlArr. Both listeners are optional; without a data listener the list is built and dropped.
 */
package com.quavovik.freesheep.fragment.homePage;

import com.quavovik.freesheep.bean.SheepInfoBean;
import com.quavovik.freesheep.fragment.homePage.inter.OnSheepInfoListener;
import com.quavovik.freesheep.inter.OnLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面获取绵羊信息
 */
public final  class HomePageSheepInfo {

    //测试数据
    private String[] mUrlArr = {
            "abc"
    };

    private String[] mNameArr = {
            ""
    };

    private double[] latitudeArr = {
            39.906901
    };

    private double[] longitudeArr = {
            116.397972
    };


    /**
     * 获取绵羊数据
     */
    public void getData() {
        if (mLoadingListener != null) {
            mLoadingListener.show();
        }
        List<SheepInfoBean> dataList = new ArrayList<>();
        // One bean per URL; with a single URL, the delivered list has one entry built from the
        // first value of each array.
        for (int i = 0; i < mUrlArr.length; i++) {
        SheepInfoBean bean = new SheepInfoBean();
            bean.setUrl(mUrlArr[i]);
            bean.setSheepName(mNameArr[i]);
            bean.setLatitude(latitudeArr[i]);
            bean.setLongitude(longitudeArr[i]);
            dataList.add(bean);
        }
        if (mListener != null) {
            mListener.sheepInfoListener(dataList);
        }
        // dismiss comes after delivery, so the overlay stays up while the listener updates the
        // pager.
        if (mLoadingListener != null) {
            mLoadingListener.dismiss();
        }
    }

    public void cancel() {

    }

    /**
     * 获取数据监听
     */
    private OnSheepInfoListener mListener;
    private OnLoadingListener mLoadingListener;

    public void setOnSheepInfoListener(OnSheepInfoListener listener) {
        mListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener){
        mLoadingListener = loadingListener;
    }

}
