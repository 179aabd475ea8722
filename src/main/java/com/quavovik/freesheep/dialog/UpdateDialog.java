/*
 * Prompts for an update with a cancel button and a confirm button that only forward to
 * UpdateInter. Neither button dismisses the dialog, so closing it is left to the caller or the
 * interface's implementation.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;

public class UpdateDialog extends BaseDialog {

    private Dialog mDialog;
    private String mHintText;

    public UpdateDialog(Context context) {
        super(context);

        mDialog = initBuilder();
    }

    public void show(final UpdateInter inter) {
        // The layout and listeners are rebuilt on every show, each time with the inter given.
        mDialog.setContentView(R.layout.dialog_update_layout);
        TextView cancel = (TextView) mDialog.findViewById(R.id.update_dialog_cancel);
        TextView makeSure = (TextView) mDialog.findViewById(R.id.update_dialog_make_sure);
        TextView hintTv = (TextView) mDialog.findViewById(R.id.update_dialog_hint_tv);

        // The hint is applied only during show, so setHintText must be called before it; an empty
        // or null hint keeps the layout's text.
        if(!TextUtils.isEmpty(mHintText)){
            hintTv.setText(mHintText);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null inter, both buttons do nothing and the dialog stays on screen.
                if(inter != null){
                    inter.setFinish();
                }
            }
        });

        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inter != null){
                    inter.setUpdate();
                }
            }
        });

        mDialog.show();
    }

    public void setHintText(String text){
        mHintText = text;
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

    /**
     * setFinish runs on cancel and setUpdate runs on confirm.
     */
    public interface UpdateInter {
        void setFinish();

        void setUpdate();
    }
}
