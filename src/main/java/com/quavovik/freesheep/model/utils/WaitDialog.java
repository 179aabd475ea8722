/*
 * Builds a loading ProgressDialog that touching outside or pressing back cannot dismiss. It is
 * returned unshown, so the caller must call show and later dismiss.
 */
package com.quavovik.freesheep.model.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.quavovik.freesheep.R;

/**
 * Description : 提示框
 */
public class WaitDialog {
    /**
     * 创建一个 等待弹框
     */
    public static ProgressDialog create(Context context) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        // Uses the app's loading string resource; the other overload takes the text directly.
        progress.setMessage(context.getString(R.string.loading));
        return progress;
    }

    /**
     * 创建一个 等待弹框
     *
     * @param msg 提示文字
     */
    public static ProgressDialog create(Context context, String msg) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.setMessage(msg);
        return progress;
    }
}
