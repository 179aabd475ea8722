/*
 * Shows a two-choice sex picker on a dialog that the base class's initBuilder creates, and reports
 * "1" or "0" to an OnSexSettingListener when the user confirms. Each call to show sets the content
 * view, preselects a button from the given code and attaches the click handlers, so show must run
 * after construction. The listener can be set before or after show, because the confirm handler
 * reads mListener only at click time. Background, cancel and confirm taps all close the dialog
 * through dismiss.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavovik.freesheep.R;

/**
 *用户性别设置
 */
public class UserSexSettingDialog extends BaseDialog{

    /**
     * Built once in the constructor and reused by every show call; dismiss and cancel act on it
     * only when it is non-null.
     */
    private Dialog mDialog;
    public UserSexSettingDialog(Context context) {
        super(context);
        mDialog = initBuilder();
    }

    public void show(String sexType){
        mDialog.setContentView(R.layout.dialog_user_sex_setting_layout);

        TextView cancel = (TextView) mDialog.findViewById(R.id.user_sex_setting_dialog_cancel_tv);
        TextView makeSure = (TextView) mDialog.findViewById(R.id.user_sex_setting_dialog_make_sure_tv);
        View backView = mDialog.findViewById(R.id.user_sex_setting_bg_view);
        final RadioButton boy = (RadioButton) mDialog.findViewById(R.id.user_sex_setting_dialog_boy);
        RadioButton girl = (RadioButton) mDialog.findViewById(R.id.user_sex_setting_dialog_girl);
        // Any value other than "1", including null or "0", preselects the girl button.
        if("1".equals(sexType)){
            boy.setChecked(true);
        }else{
            girl.setChecked(true);
        }
        backView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!= null){
                    // The result comes from the boy button alone: checked gives "1", otherwise
                    // "0", which matches the preselection rule in show.
                    String sex = boy.isChecked() ? "1" : "0";
                    mListener.sexSettingListener(sex);
                }
                // The dialog closes after confirm whether or not a listener is registered.
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDialog.show();
    }
    /**
     * 回收性别设置
     */
    @Override
    public void dismiss() {
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    /**
     * 取消设置性别选项
     */
    @Override
    public void cancel() {
        if(mDialog !=null){
            mDialog.cancel();
        }
        // Unlike dismiss, this also cancels mBuilder from the base class, and only when that field
        // is non-null.
        if(mBuilder != null){
            mBuilder.cancel();
        }
    }


    /**
     * 性别设置监听
     */
    public interface OnSexSettingListener{
        /**
         * Receives "1" when the boy option was checked at confirm time, otherwise "0".
         */
        void sexSettingListener(String sex);
    }

    private OnSexSettingListener mListener;

    public void setOnSexSettingListener(OnSexSettingListener listener){
        mListener = listener;
    }

}
