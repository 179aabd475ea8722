/*
 * Base for custom dialogs: initBuilder builds an untitled Dialog with a transparent window
 * background and keeps it in mBuilder for the subclass, which also implements dismiss and cancel.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 自定义弹框的父类：创建无标题、透明背景的Dialog，由子类设置布局并显示
 */
public abstract class BaseDialog {

    protected Context mContext;
    protected Dialog mBuilder;

    public BaseDialog(Context context) {
        mContext = context;
    }

    /**
     * 创建Dialog并保存在mBuilder中
     */
    protected Dialog initBuilder() {
        mBuilder = new Dialog(mContext);
        // Must run before any content is set on the dialog, as Android rejects window features
        // requested afterwards.
        mBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mBuilder;
    }

    public abstract void dismiss();

    public abstract void cancel();
}
