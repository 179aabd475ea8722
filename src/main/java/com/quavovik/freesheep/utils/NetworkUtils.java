/*
 * Reads the active network from the system ConnectivityManager, using the FreeSheep instance as
 * context, and answers whether any network, or Wi-Fi in particular, is connected.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavovik.freesheep.FreeSheep;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) FreeSheep.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network yields null, which both checks turn into false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否连接的是WiFi
     */
    public static boolean isWifiConnect() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
