/*
 * Sends each Api call as a JSON POST and turns the reply into a Response. register and login only
 * build their parameters and request path. post() opens the connection, writes the body, reads the
 * whole reply as UTF-8, parses it with HttpResponse and maps the result code. Network and parse
 * failures become failed Responses with fixed codes and messages instead of exceptions.
 */
package com.quavovik.freesheep.api;

import com.quavovik.freesheep.Constants.Constants;
import com.quavovik.freesheep.Response;
import com.quavovik.freesheep.network.HttpResponse;
import com.quavovik.freesheep.network.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api实现，用HttpURLConnection同步请求；不保存状态，可在多个线程同时使用
 */
public class ApiImpl implements Api {
    /** 网络错误码 */
    private static final String NETWORK_ERROR = "Network error";
    /** 返回数据解析错误码 */
    private static final String PARSE_ERROR = "Parse error";

    /**
     * Timeouts are in milliseconds: 5 s to connect and 10 s between reads. Running out raises a
     * SocketTimeoutException, which is an IOException and is handled as a network error.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;

    @Override
    public Response<JSONObject> register(String mobile, String password, String code) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("passwd", password);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post(Constants.SERVER_URL + "?service=User.Regis", params);
    }

    @Override
    public Response<JSONObject> login(String loginName, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", loginName);
            params.put("passwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post(Constants.SERVER_URL + Constants.login, params);
    }

    /**
     * 以json发送POST请求；ret为200时成功，返回data
     */
    private Response<JSONObject> post(String url, JSONObject params) {
        // Starts as a failure; only a ret of "200" marks it successful.
        Response<JSONObject> response = new Response<>();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(VolleyRequest.serverUrl(url)).openConnection();
            conn.setRequestMethod(Constants.REQUEST_METHOD_POST);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Must be set before getOutputStream(), which carries the JSON body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();

            // For an HTTP error status, getInputStream() throws IOException, so such replies end
            // up as NETWORK_ERROR rather than carrying a server code.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads until read() returns -1, so the full body is collected before any parsing.
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();

            // A JSONException while parsing the body or reading its data is reported as
            // PARSE_ERROR.
            HttpResponse httpResponse = new HttpResponse(body.toString("UTF-8"));
            // The code is compared as a string. Any other value, null included, leaves success
            // false and stores the server's code and message.
            if ("200".equals(httpResponse.getResultCode())) {
                response.setSuccess(true);
                response.setObj(httpResponse.getJsonData());
            } else {
                response.setErrorCode(httpResponse.getResultCode());
                response.setMsg(httpResponse.getResponseMsg());
            }
        } catch (IOException e) {
            response.setErrorCode(NETWORK_ERROR);
            response.setMsg("网络请求失败，请检查网络");
        } catch (JSONException e) {
            response.setErrorCode(PARSE_ERROR);
            response.setMsg("服务器返回数据错误");
        } finally {
            // Disconnects on every path, whether the request succeeds or fails.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
