/*
 * Holds the base server address, the two HTTP method names, and the relative endpoint names for
 * login and search as static string constants.
 */
package com.quavovik.freesheep.Constants;

/**
 *
 * 请求url
 */

public class Constants {
    /** 主服务器地址*/
    public static final String SERVER_URL = "https://203.0.113.10/api/";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
    // 登录
    public static final String login = "login";
    // 搜索
    public static final String search = "search";


}
