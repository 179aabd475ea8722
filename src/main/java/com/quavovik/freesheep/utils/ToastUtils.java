/*
 * Thin wrappers over Toast.makeText, one taking a string resource id and one taking text.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类，返回Toast由调用者show()
 */
public class ToastUtils {

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
