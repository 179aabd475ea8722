package com.quavovik.freesheep.network;

import com.android.volley.VolleyError;

/**
 * 网络请求回调，两个方法都在主线程执行
 */
public interface VolleyInterface {

    /**
     * 请求成功，response为解析后的返回数据
     */
    void onMySuccess(HttpResponse response);

    /**
     * 网络错误或返回数据无法解析
     */
    void onMyError(VolleyError error);
}
