/*
 * Base AsyncTask whose subclasses perform a request in doInBackground and return a Response;
 * onPostExecute then routes it to the listener on the main thread.
 */
package com.quavovik.freesheep.core.impl;

import android.os.AsyncTask;

import com.quavovik.freesheep.Response;
import com.quavovik.freesheep.core.ActionCallbackListener;

import org.json.JSONObject;

/**
 * 请求任务：doInBackground中执行请求，结果在主线程交给回调
 */
public abstract class ResponseTask extends AsyncTask<Void, Void, Response<JSONObject>> {
    private ActionCallbackListener mListener;

    public ResponseTask(ActionCallbackListener listener) {
        mListener = listener;
    }

    /**
     * 成功时回调onSuccess(返回数据)，失败时回调onFailure(错误码, 错误信息)；没有回调时不处理
     */
    @Override
    protected void onPostExecute(Response<JSONObject> response) {
        if (mListener == null) {
            return;
        }
        // response must not be null here, since isSuccess() is called on it directly.
        if (response.isSuccess()) {
            mListener.onSuccess(response.getObj());
        } else {
            mListener.onFailure(response.getErrorCode(), response.getMsg());
        }
    }
}
