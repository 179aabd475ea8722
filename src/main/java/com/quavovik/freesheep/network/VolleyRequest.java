/*
 * Sends JSON POST requests through Volley: RequestPost sends params as text to serverUrl(url),
 * parses the reply bytes into an HttpResponse and hands the result or any error to the
 * VolleyInterface callback. serverUrl lets a system property send every request to another host
 * while keeping path and query.
 */
package com.quavovik.freesheep.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.quavovik.freesheep.FreeSheep;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley请求封装，参数以json发送，结果在主线程回调
 */
public class VolleyRequest {
    /** 服务器地址设置（系统属性），设置后请求发往该地址，路径和参数不变 */
    public static final String SERVER_PROPERTY = "freesheep.server";

    /**
     * 发送POST请求
     *
     * @param url    请求地址
     * @param tag    请求标记，用于cancelAll
     * @param params 请求参数
     * @param cb     回调
     */
    public static void RequestPost(String url, String tag, JSONObject params, final VolleyInterface cb) {
        Request<HttpResponse> request = new JsonRequest<HttpResponse>(Request.Method.POST, serverUrl(url),
                params.toString(), new Response.Listener<HttpResponse>() {
            @Override
            public void onResponse(HttpResponse response) {
                cb.onMySuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cb.onMyError(error);
            }
        }) {
            @Override
            protected Response<HttpResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded as UTF-8 whatever charset the headers name.
                    String str = new String(response.data, "UTF-8");
                    // A reply without ret or with invalid JSON throws JSONException, which becomes
                    // a ParseError and reaches cb.onMyError instead of onMySuccess.
                    return Response.success(new HttpResponse(str), null);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // POST的返回不缓存
        request.setShouldCache(false);
        request.setTag(tag);
        FreeSheep.getHttpQueue().add(request);
    }

    /**
     * 设置了freesheep.server时，把url的协议和主机（含端口）换成该地址，路径和参数不变；未设置时原样返回
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // The host starts after "://"; if the url has none, the scan for the path begins at index
        // 0.
        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.indexOf('/', hostStart);
        // With no slash after the host the result is the server alone; otherwise path and query
        // are appended, so server "s/" and path "/api/login" give "s/api/login".
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }
}
