/*
 * Signs the user in by phone number and password, taken from the form or, on start, from saved
 * values when auto-login is on. Both paths set mPhone and mPassword and call login(), which sends
 * them through the app action while a loading dialog shows. On success, loginSuccess stores the
 * uid and token in a UserInfoBean on the application, saves the auto-login data and flag, opens
 * MainActivity and finishes this screen. A failure only shows the server's message in a toast.
 */
package com.quavovik.freesheep.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.activity.forgetpwd.PasswordActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.register.RegiestActivity;
import com.quavovik.freesheep.bean.UserInfoBean;
import com.quavovik.freesheep.core.ActionCallbackListener;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.model.biz.login.LoginBiz;
import com.quavovik.freesheep.model.utils.SharePreferenceUtils;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read in autoLogin() and set to true after each successful login, so the next start of this
     * screen signs in without input.
     */
    private static final String AUTO_LOGIN_KEY = "shared_is_auto_login_key";//自动登录标志

    private EditText mPhoneEt;//手机号
    private EditText mPasswordEt;//密码
    private Button mLoginBtn;//登录按钮
    private TextView mRegisterTv;//注册
    private TextView mForgetPwdTv;//忘记密码

    private DialogLoadingDialog mLoading;//加载动画
    /**
     * Set just before login() runs, from the form or from saved values; loginSuccess saves these
     * exact values for the next auto-login.
     */
    private String mPhone;//登录手机号
    private String mPassword;//登录密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created before autoLogin(), because login() shows this dialog straight away.
        mLoading = new DialogLoadingDialog(this);

        initView();
        initEvent();
        // Runs last, after the views and listeners are ready, since it may start a request at
        // once.
        autoLogin();
    }

    private void initView() {
        mPhoneEt = (EditText) findViewById(R.id.login_phone_et);
        mPasswordEt = (EditText) findViewById(R.id.login_password_et);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mRegisterTv = (TextView) findViewById(R.id.login_register_tv);
        mForgetPwdTv = (TextView) findViewById(R.id.login_forget_pwd_tv);

        // 上次登录的手机号
        mPhoneEt.setText(SharePreferenceUtils.getStringValue(this,
                SharePreferenceUtils.SP_AutoLogin_Phone, ""));
    }

    private void initEvent() {
        mLoginBtn.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mForgetPwdTv.setOnClickListener(this);
    }

    /**
     * 开启了自动登录且保存了手机号和密码时直接登录
     */
    private void autoLogin() {
        if (SharedPreferencesUtils.getBooleanData(this, AUTO_LOGIN_KEY, false)) {
            String phone = SharePreferenceUtils.getStringValue(this,
                    SharePreferenceUtils.SP_AutoLogin_Phone, "");
            String password = SharePreferenceUtils.getStringValue(this,
                    SharePreferenceUtils.SP_AutoLogin_Password, "");
            // Both saved values must be non-empty; otherwise the form stays up, with the saved
            // phone already filled in by initView.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                mPhone = phone;
                mPassword = password;
                login();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn://登录
                // The network check is made only on this button path, not on the auto-login path.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(FreeSheep.getInstance(),
                            R.string.network_not_connection, Toast.LENGTH_SHORT).show();
                } else {
                    // The phone is trimmed but the password is taken as typed, so spaces in a
                    // password are kept.
                    mPhone = mPhoneEt.getText().toString().trim();
                    mPassword = mPasswordEt.getText().toString();
                    login();
                }
                break;
            case R.id.login_register_tv://注册
                StartActivityUtils.startActivity(this, RegiestActivity.class, null,
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            case R.id.login_forget_pwd_tv://忘记密码
                StartActivityUtils.startActivity(this, PasswordActivity.class, null,
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
    }

    /**
     * 登录请求
     */
    private void login() {
        // The dialog is dismissed in both callbacks, so every request ends with it hidden.
        mLoading.show();
        FreeSheep.getInstance().getAppAction().login(mPhone, mPassword, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                mLoading.dismiss();
                // The data is expected to be a JSONObject holding uid and token; anything else
                // fails the cast.
                loginSuccess((JSONObject) data);
            }

            @Override
            public void onFailure(String code, String message) {
                mLoading.dismiss();
                ToastUtils.makeText(FreeSheep.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 登录成功：保存用户和自动登录数据，进入主界面
     *
     * @param json {"uid","token"}
     */
    private void loginSuccess(JSONObject json) {
        // LoginBiz.login returns the uid at index 0 and the token at index 1.
        ArrayList<String> keys = LoginBiz.login(json);
        String uid = keys.get(0);
        String token = keys.get(1);

        UserInfoBean bean = new UserInfoBean();
        bean.setId(uid);
        bean.setToken(token);
        FreeSheep.getInstance().setUserBean(bean);

        // Saves the auto-login data; the sixth argument is passed as null.
        LoginBiz.autoLogin(this, true, uid, mPhone, mPassword, null, token);
        SharedPreferencesUtils.saveBooleanData(this, AUTO_LOGIN_KEY, true);

        StartActivityUtils.startActivity(this, MainActivity.class, null,
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Finishing removes the login screen, so going back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the dialog here keeps its window from staying attached after the activity is
        // gone.
        if (mLoading != null) {
            mLoading.cancel();
        }
    }
}
