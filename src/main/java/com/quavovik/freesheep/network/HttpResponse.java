/*
 * Parses a server reply once in the constructor into its ret code, msg text and data object,
 * keeping the raw string; the getters only return these values.
 */
package com.quavovik.freesheep.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回数据，格式为 {"ret":200,"data":{...},"msg":""}
 */
public class HttpResponse {
    /** 原始返回字符串 */
    private String mResponseStr;
    /** 返回码，即ret */
    private String mResultCode;
    /** 返回信息，即msg */
    private String mResponseMsg;
    /** 返回数据，即data，没有时为空对象 */
    private JSONObject mJsonData;

    /**
     * 解析返回字符串，没有ret或不是json时抛出JSONException
     */
    public HttpResponse(String responseStr) throws JSONException {
        mResponseStr = responseStr;
        JSONObject json = new JSONObject(responseStr);
        // Android's getString turns a numeric ret such as 200 into the text "200".
        mResultCode = json.getString("ret");
        mResponseMsg = json.optString("msg");
        mJsonData = json.optJSONObject("data");
        // Also applies when data is present but not an object, so getJsonData never returns null.
        if (mJsonData == null) {
            mJsonData = new JSONObject();
        }
    }

    public String getResponseStr() {
        return mResponseStr;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getResponseMsg() {
        return mResponseMsg;
    }

    public JSONObject getJsonData() {
        return mJsonData;
    }
}
