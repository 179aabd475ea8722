/*
 * Checks request arguments and, when they all pass, runs the matching Api call inside a
 * ResponseTask. Each check that finds a null or empty argument reports ErrorEvent.PARAM_NULL and a
 * message to the listener, then returns before any task is built. With a null listener, such a
 * failure is dropped silently. The ResponseTask receives the listener, and its doInBackground
 * override only forwards the captured arguments to this instance's Api.
 */
package com.quavovik.freesheep.core.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavovik.freesheep.Response;
import com.quavovik.freesheep.api.Api;
import com.quavovik.freesheep.api.ApiImpl;
import com.quavovik.freesheep.core.ActionCallbackListener;
import com.quavovik.freesheep.core.AppAction;
import com.quavovik.freesheep.model.event.ErrorEvent;

import org.json.JSONObject;

/**
 * 请求实现类，当存在多的请求数据模型时，可根据不同的模型来分配到多个请求实现上，减轻代码密度
 */

public class AppActionImpl implements AppAction {

    private Context context;
    private Api api;

    /**
     * Each instance builds its own ApiImpl, which every task it starts shares.
     */
    public AppActionImpl(Context context){
        this.context = context;
        api = new ApiImpl();
    }

    @Override
    public void sendSMS(String phone, String type, ActionCallbackListener listener) {

    }

    @Override
    public void register(final String mobile, final String password, final String code,
    ActionCallbackListener listener) {
        // Checks run mobile, then password, then code, and stop at the first empty one, so a call
        // with empty mobile and empty code reports only the mobile message.
        if(TextUtils.isEmpty(mobile)){
            if(null != listener){
                listener.onFailure(ErrorEvent.PARAM_NULL,"手机号为空");
            }
            return;
        }
        if(TextUtils.isEmpty(password)){
            if(null != listener){
                listener.onFailure(ErrorEvent.PARAM_NULL,"密码为空");
            }
            return;
        }
        if(TextUtils.isEmpty(code)){
            if(null != listener){
                listener.onFailure(ErrorEvent.PARAM_NULL,"验证码为空");
            }
            return;
        }
        new ResponseTask(listener){

            @Override
            protected Response<JSONObject> doInBackground(Void... params) {
                return api.register(mobile,password,code);
            }
        }.execute();
    }

    @Override
    public void login(@NonNull String loginName, String password, ActionCallbackListener listener) {
        // @NonNull does not stop a null at run time; TextUtils.isEmpty treats null like an empty
        // string, so a null login name is reported here.
        if(TextUtils.isEmpty(loginName)){
            if(null != listener){
                listener.onFailure(ErrorEvent.PARAM_NULL,"登录名为空");
            }
            return;
        }
        if(TextUtils.isEmpty(password)){
            if(null != listener){
                listener.onFailure(ErrorEvent.PARAM_NULL,"密码为空");
            }
            return;
        }
        new ResponseTask(listener){

            @Override
            protected Response<JSONObject> doInBackground(Void... params) {
                return api.login(loginName,password);
            }
        }.execute();
    }

    @Override
    public void reset(String mobile, String password, String code, ActionCallbackListener listener) {

    }
}
