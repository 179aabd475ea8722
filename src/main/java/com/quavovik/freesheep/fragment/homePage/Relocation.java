/*
 * Supplies a SheepInfoBean with fixed coordinates to the registered OnRelocationListener when
 * relocation is called. With no listener it does nothing, and the stored loading listener is never
 * invoked.
 */
package com.quavovik.freesheep.fragment.homePage;

import com.quavovik.freesheep.bean.SheepInfoBean;
import com.quavovik.freesheep.fragment.homePage.inter.OnRelocationListener;
import com.quavovik.freesheep.inter.OnLoadingListener;

/**
 * 主页面进行定位
 */
public final class Relocation {

    /**
     * 定位方法
     */
    public void relocation() {
        if (mListener != null) {
            /**使用固定坐标*/
            SheepInfoBean sheepInfoBean = new SheepInfoBean();
            // Only latitude and longitude are set; the bean's other fields keep their defaults.
            sheepInfoBean.setLatitude(40.12334);
            sheepInfoBean.setLongitude(119.54322);
            mListener.relocationListener(sheepInfoBean);
        }
    }


    /**
     * 获取数据监听
     */
    private OnRelocationListener mListener;
    private OnLoadingListener mLoadingListener;

    public void setOnRelocationListener(OnRelocationListener listener) {
        mListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener){
        mLoadingListener = loadingListener;
    }

}
