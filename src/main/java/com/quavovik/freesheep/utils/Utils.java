/*
 * Static helpers: a login check that redirects to LoginActivity, lenient number parsing, a phone
 * number check, dp-to-px conversion and a refresh-indicator color.
 */
package com.quavovik.freesheep.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavovik.freesheep.activity.login.LoginActivity;

/**
 * 通用工具类
 */
public class Utils {

    /**
     * 判断登录是否超时：uid或token为空时提示并进入登录页
     *
     * @return true 登录超时，调用者不再继续
     */
    public static boolean loginTimeOut(String uid, String token, Activity activity) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            ToastUtils.makeText(activity, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
            // REORDER_TO_FRONT brings an existing LoginActivity forward instead of creating
            // another.
            StartActivityUtils.startActivity(activity, LoginActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return true;
        }
        return false;
    }

    /**
     * 字符串转int，格式错误返回0
     */
    public static int parseInt(String str) {
        try {
            // trim() allows surrounding spaces, so " 42 " gives 42; null, "" and "12.5" all end in
            // the catch and give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 字符串转float，格式错误返回0
     */
    public static float parseFloat(String str) {
        try {
            // Likewise " 3.5 " gives 3.5 and null gives 0.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设置下拉刷新控件的颜色
     */
    public static void setRefreshViewColor(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(Color.parseColor("#29AC89"));
    }

    /**
     * 验证手机号：1开头的11位数字
     */
    public static boolean verifyPhone(String phone) {
        // matches tests the whole string, so anything shorter, longer or with a non-digit fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
