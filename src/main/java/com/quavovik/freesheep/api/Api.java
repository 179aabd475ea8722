package com.quavovik.freesheep.api;

import com.quavovik.freesheep.Response;

import org.json.JSONObject;

/**
 * 同步接口，在子线程调用，失败时返回失败的Response而不抛出异常
 */
public interface Api {

    /**
     * 注册
     */
    Response<JSONObject> register(String mobile, String password, String code);

    /**
     * 登录，成功时返回数据含uid和token
     */
    Response<JSONObject> login(String loginName, String password);
}
