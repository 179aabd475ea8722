/*
 * Second registration step: reads the phone and SMS code passed from the first step, collects a
 * password twice, validates it and submits registration through Register with type "1". If the
 * phone or code is missing, an error is shown and the screen finishes at once. The confirm click
 * checks connectivity, then runs three validators in short-circuit order: first field, second
 * field, equality. Each returns true on error and shows a toast, and the two field checks also set
 * a field error. On success the login screen starts in a cleared task and this screen finishes.
 */
package com.quavovik.freesheep.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.FaceUtils;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二个界面
 */
public class RegisterSecondActivity extends BaseActivity implements Register.OnRegisterListener {
    /**
     * mPwd and mPwdAgain are refreshed by the validators on every click; register() reads mPwd.
     */
    private EditText mPwdEt, mPwdAgainEt;//密码
    private String mPwd, mPwdAgain;
    private Button mMakeSureBtn;//确认按钮
    private TextView mLoginTv;//登录去

    private DialogLoadingDialog mLoading;//加载动画

    /**
     * Filled from the intent extras set by the first step's Bundle.
     */
    private String mPhone, mCode;//手机号，验证码

    private Register mRegister;//注册


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        initView();
        initEvent();
        // initData may call finish, but onCreate still runs on, so the dialog and Register below
        // are created anyway and onDestroy can cancel them.
        initData();

        mLoading = new DialogLoadingDialog(this);
        mRegister = new Register(mLoading);
        // Set before any click can start a register call, so a success always reaches
        // registerSuccess.
        mRegister.setOnRegisterListener(this);
    }


    /**
     * 初始化
     */
    private void initView() {
        mPwdEt = (EditText) findViewById(R.id.register_second_pwd_et);
        mPwdAgainEt = (EditText) findViewById(R.id.register_second_again_pwd_et);
        mMakeSureBtn = (Button) findViewById(R.id.register_second_make_sure_btn);
        mLoginTv = (TextView) findViewById(R.id.register_second_login_tv);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mPhone = intent.getStringExtra("bundle_register_phone_key");
            mCode = intent.getStringExtra("bundle_register_code_key");
            // An empty or absent extra is enough: a toast shows and the screen finishes.
            if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCode)) {
                ToastUtils.makeText(FreeSheep.getInstance(),
                        R.string.register_system_error, Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }
    }

    /**
     * 点击事件
     */
    private void initEvent() {
        mMakeSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(FreeSheep.getInstance(),
                            R.string.network_not_connection, Toast.LENGTH_SHORT).show();
                } else {
                    // Short-circuit order: for example "abc123" and "abc124" pass both field
                    // checks and fail only on equality.
                    if (!verifyPwd() && !verifyPwdAgain() && !pwdNotEquals()) {
                        register();
                    }
                }
            }
        });

        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK plus CLEAR_TASK removes the back stack, so the login screen becomes the
                // task's root.
                StartActivityUtils.startActivity(RegisterSecondActivity.this,
                        LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TASK);
                RegisterSecondActivity.this.finish();
            }
        });
    }


    /**
     * 注册
     */
    private void register() {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mPhone);
            // The password is sent as typed, without trimming, unlike the phone and code from the
            // first step.
            object.put("passwd", mPwd);
            object.put("code", mCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type "1" makes Register save the returned user id and token before calling
        // registerSuccess.
        mRegister.register(object, "https://203.0.113.10/freesheeps/?service=User.Regis", "1");
    }


    /**
     * 密码是否相同
     *
     * @return
     */
    private boolean pwdNotEquals() {
        boolean isError = false;
        // Re-reads both fields rather than relying on the values the earlier validators stored.
        mPwd = mPwdEt.getText().toString();
        mPwdAgain = mPwdAgainEt.getText().toString();
        // Exact, case-sensitive comparison; this is the only check that shows a toast without
        // setting a field error.
        if (!mPwd.equals(mPwdAgain)) {
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(),
                    R.string.register_pwd_equals_toast, Toast.LENGTH_SHORT).show();
        }
        return isError;
    }

    /**
     * 再输一次密码验证
     *
     * @return
     */
    private boolean verifyPwdAgain() {
        boolean isError = false;
        // Filled only in an error branch, so the field error below shows the message that matches
        // the failure.
        String hint = "";
        mPwdAgain = mPwdAgainEt.getText().toString();
        if (TextUtils.isEmpty(mPwdAgain)) {
            isError = true;
            hint = getString(R.string.register_pwd_again_empty_toast);
            ToastUtils.makeText(FreeSheep.getInstance(), hint, Toast.LENGTH_SHORT).show();
        } else if (FaceUtils.verifyStr(mPwdAgain)) {
            isError = true;
            hint = getString(R.string.register_pwd_again_right_toast);
            ToastUtils.makeText(FreeSheep.getInstance(),
                    R.string.register_pwd_again_right_toast, Toast.LENGTH_SHORT).show();
        } else if (mPwdAgain.length() < 6 || mPwdAgain.length() > 12) {
            isError = true;
            hint = getString(R.string.register_pwd_again_length_toast);
            ToastUtils.makeText(FreeSheep.getInstance(),
                    R.string.register_pwd_again_length_toast, Toast.LENGTH_SHORT).show();
        }
        if (isError) {
            mPwdAgainEt.setError(Html.fromHtml("<font color='red'>" + hint + "</font>"));
        }
        return isError;
    }

    /**
     * 密码验证
     *
     * @return
     */
    private boolean verifyPwd() {
        boolean isError = false;
        String hint = "";
        mPwd = mPwdEt.getText().toString();
        // Same three checks in the same order as verifyPwdAgain, with this field's own messages.
        if (TextUtils.isEmpty(mPwd)) {
            isError = true;
            hint = getString(R.string.register_pwd_empty_toast);
            ToastUtils.makeText(FreeSheep.getInstance(), hint, Toast.LENGTH_SHORT).show();
        } else if (FaceUtils.verifyStr(mPwd)) {
            isError = true;
            hint = getString(R.string.register_pwd_right_toast);
            ToastUtils.makeText(FreeSheep.getInstance(), hint, Toast.LENGTH_SHORT).show();
        } else if (mPwd.length() < 6 || mPwd.length() > 12) {
            isError = true;
            hint = getString(R.string.register_pwd_length_toast);
            ToastUtils.makeText(FreeSheep.getInstance(), hint, Toast.LENGTH_SHORT).show();
        }

        if (isError) {
            mPwdEt.setError(Html.fromHtml("<font color='red'>" + hint + "</font>"));
        }
        return isError;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels pending requests and dismisses the dialog before finishing; super still
        // receives the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mRegister.cancel();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoading != null) {
            mLoading.cancel();
        }
        // Stops a pending register call so its callbacks do not reach this finished screen.
        if (mRegister != null) {
            mRegister.cancel();
        }

    }

    @Override
    public void registerSuccess() {
        // Uses the activity as context, unlike the other toasts, which use the app instance.
        ToastUtils.makeText(this, R.string.register_success, Toast.LENGTH_SHORT).show();
        // The login screen replaces the whole task, so Back cannot return to either registration
        // step.
        StartActivityUtils.startActivity(this, LoginActivity.class, null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }
}
