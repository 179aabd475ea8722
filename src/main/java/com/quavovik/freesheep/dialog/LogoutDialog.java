/*
 * Asks the user to confirm logging out. Cancel and a tap on the background view only dismiss.
 * Confirming turns off auto-login in shared preferences, starts LoginActivity in a fresh task,
 * dismisses, and then calls the optional OnLogoutListener. Listeners are attached on each show,
 * after the layout is set again.
 */
package com.quavovik.freesheep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;

public class LogoutDialog extends BaseDialog {

    private Dialog mDialog;
    private OnLogoutListener mLogoutInter;
    private Context mContext;

    public LogoutDialog(Context context, OnLogoutListener inter) {
        super(context);
        mDialog = initBuilder();
        mContext = context;
        mLogoutInter = inter;
    }

    public void show() {
        mDialog.setContentView(R.layout.logout_dialog_layout);
        TextView cancel = (TextView) mDialog.findViewById(R.id.logout_dialog_cancel);
        TextView makeSure = (TextView) mDialog.findViewById(R.id.logout_dialog_make_sure);
        View back = mDialog.findViewById(R.id.logout_dialog_bg_view);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        makeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto-login flag is cleared first, so it is already false when LoginActivity
                // starts.
                SharedPreferencesUtils.saveBooleanData(mContext, "shared_is_auto_login_key", false);
                // NEW_TASK together with CLEAR_TASK discards the activities of the current task,
                // leaving LoginActivity as the only one.
                StartActivityUtils.startActivity(mContext, LoginActivity.class, null
                        , Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                dismiss();
                // The listener is optional and runs only after the dialog has been dismissed.
                if (mLogoutInter != null) {
                    mLogoutInter.doFinish();
                }
            }
        });
        mDialog.show();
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
     * Called once the logout has been confirmed and LoginActivity has been started.
     */
    public interface OnLogoutListener {
        void doFinish();
    }

}
