/*
 * Sets the status bar to the fixed color #29AC89, the same value Utils.setRefreshViewColor uses,
 * on Android 5.0 and later; older versions are left unchanged.
 */
package com.quavovik.freesheep.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemTintBarUtils {

    /**
     * 把状态栏设置为应用主题色（5.0以上）
     */
    public static void setSystemBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect while the translucent flag is set or the
            // draws-bar-backgrounds flag is missing.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#29AC89"));
        }
    }
}
