/*
 * Edits one user field, chosen by UserSettingType, and reports the accepted text through
 * OnInfoSettingListener. show sets the layout, adapts title, hint and keyboard to the type,
 * prefills the current value and wires the buttons. Confirm rejects empty text, and for PHONE any
 * entry not exactly 11 characters long, with a toast while the dialog stays open. Otherwise it
 * notifies the listener, if set, and dismisses. Cancel and a tap on the background view only
 * dismiss.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.UserSettingType;
import com.quavovik.freesheep.utils.ToastUtils;

public class UserSettingDialog extends BaseDialog {

    private Dialog mDialog;
    private OnInfoSettingListener mListener;

    public UserSettingDialog(Context context) {
        super(context);
        mDialog = initBuilder();
    }

    public void show(final UserSettingType type, String data) {
        mDialog.setContentView(R.layout.dialog_user_info_setting_layout);
        TextView cancel = (TextView) mDialog.findViewById(R.id.user_setting_dialog_cancel_tv);
        TextView makeSure = (TextView) mDialog.findViewById(R.id.user_setting_dialog_make_sure_tv);
        TextView titleTv = (TextView) mDialog.findViewById(R.id.user_setting_dialog_title);
        View backView = mDialog.findViewById(R.id.user_setting_bg_view);
        final EditText input = (EditText) mDialog.findViewById(R.id.user_setting_dialog_num_et);

        // Only PHONE and NICKNAME are configured; any other type keeps the layout's own title,
        // hint and input type.
        if (type == UserSettingType.PHONE) {
            // PHONE switches to a number keyboard, while NICKNAME keeps the layout's input type.
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            titleTv.setText(R.string.info_setting_phone_text);
            input.setHint(R.string.info_setting_phone_text);
        }else if(type == UserSettingType.NICKNAME){
            titleTv.setText(R.string.info_setting_nickname_text);
            input.setHint(R.string.info_setting_nickname_text);
        }

        // data is placed in the field as given, including text that would fail the checks on
        // confirm.
        input.setText(data);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = input.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    // For a type other than PHONE or NICKNAME, the prefix stays empty and the
                    // toast reads only 不能为空.
                    String hint = "";
                    if (type == UserSettingType.PHONE) {
                        hint = FreeSheep.getInstance().getString(R.string.info_setting_phone_text);
                    }else if(type == UserSettingType.NICKNAME){
                        hint = FreeSheep.getInstance().getString(R.string.info_setting_nickname_text);
                    }
                    ToastUtils.makeText(FreeSheep.getInstance(), hint + "不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the length is checked: a 10-digit or 12-digit entry is rejected, and an
                    // 11-digit one passes.
                    if(type == UserSettingType.PHONE && str.length() != 11){
                        ToastUtils.makeText(FreeSheep.getInstance(), R.string.address_operate_phone_error, Toast.LENGTH_SHORT).show();
                    }else{
                        if (mListener != null) {
                            // The listener receives the same type that show was called with, plus
                            // the entered text.
                            mListener.infoSettingListener(type,str);
                        }
                        dismiss();
                    }
                }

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

    public void setOnInfoSettingListener(OnInfoSettingListener listener) {
        mListener = listener;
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


    public interface OnInfoSettingListener {
        void infoSettingListener(UserSettingType type, String str);
    }
}
