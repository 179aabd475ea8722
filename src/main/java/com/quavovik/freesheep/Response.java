/*
 * Carries the result of one synchronous request: a success flag, and either the returned data or
 * an error code and message. ApiImpl fills one per call and returns it instead of throwing.
 */
package com.quavovik.freesheep;

/**
 * 同步请求的结果：成功时带返回数据，失败时带错误码和错误信息
 */
public class Response<T> {
    /**
     * Starts false, so a Response counts as a failure until setSuccess(true) is called.
     */
    private boolean mSuccess;
    private String mErrorCode;
    private String mMsg;
    private T mObj;

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public T getObj() {
        return mObj;
    }

    public void setObj(T obj) {
        mObj = obj;
    }
}
