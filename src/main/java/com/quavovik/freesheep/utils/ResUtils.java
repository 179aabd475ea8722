/*
 * Static shortcuts that read a string or color resource from the given Context; Context.getColor
 * is available from API level 23.
 */
package com.quavovik.freesheep.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;

public class ResUtils {

    @NonNull
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    @TargetApi(23)
    public static int getColor(Context context, int resColor) {
        return context.getColor(resColor);
    }

}
