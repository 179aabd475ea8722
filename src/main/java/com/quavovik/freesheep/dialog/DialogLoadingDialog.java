/*
 * Shows a loading dialog made by BaseDialog's initBuilder, with an optional text line that starts
 * hidden on each show.
 */
package com.quavovik.freesheep.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;

public class DialogLoadingDialog extends BaseDialog {

    private TextView mShowTv;
    private Dialog mDialog;

    public DialogLoadingDialog(Context context) {
        super(context);
        mDialog = initBuilder();
    }

    public void show() {
        // mContext must be an Activity for this cast, and nothing is shown once that Activity is
        // finishing.
        if(((Activity)mContext).isFinishing()){
            return;
        }
        try {
            // The layout is set again on every show, so mShowTv is looked up here; setShowText and
            // hideShowTv need show to have run first.
            mDialog.setContentView(R.layout.mine_dialog_loading_dialog);
            mShowTv = (TextView) mDialog.findViewById(R.id.loading_dialog_show_tv);
            mShowTv.setVisibility(View.GONE);
            mDialog.show();
        } catch (Exception e) {
            // Failures while building or showing are printed and swallowed, so the caller gets no
            // error.
            e.printStackTrace();
        }
    }

    public void setShowText(String showText) {
        mShowTv.setVisibility(View.VISIBLE);
        mShowTv.setText(TextUtils.isEmpty(showText) ? "" : showText);
    }

    public void hideShowTv() {
        mShowTv.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
        if (mBuilder != null) {
            mBuilder.cancel();
        }
    }
}
