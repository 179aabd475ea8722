/*
 * Second step of a password reset: it takes the phone number and verification code passed in by
 * the previous screen and asks for a new password twice. The confirm button checks the network,
 * then validates both fields and their equality, and only then sends mobile, passwd and code as
 * JSON through a Register helper. Register reports back through registerSuccess, which shows a
 * toast and restarts the login screen in a cleared task. Back key and onDestroy cancel the
 * Register request and the loading dialog.
 */
package com.quavovik.freesheep.activity.forgetpwd;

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
import com.quavovik.freesheep.activity.register.Register;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.FaceUtils;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Register's success callback so the shared Register helper can hand control back here
 * once the reset request succeeds.
 */
public class ForgetPwdSecondActivity extends BaseActivity implements Register.OnRegisterListener {

    private EditText mPwdEt;

    private EditText mPwdAgainEt;

    private Button mMakeSureBtn;

    private TextView mLoginTv;

    private DialogLoadingDialog mLoading;

    private Register mRegister;

    private String mPhone;

    private String mCode;

    /**
     * Filled by verifyPwd and pwdNotEquals on each confirm click, then read by register() to build
     * the request.
     */
    private String mPwd;

    private String mPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);

        initView();
        initEvent();
        // initData can call finish() on bad extras, but onCreate still runs to the end, so
        // mLoading and mRegister are always created and onDestroy has them to cancel.
        initData();

        mLoading = new DialogLoadingDialog(this);
        // The loading dialog is handed to Register, and the listener is set before any click can
        // call register().
        mRegister = new Register(mLoading);
        mRegister.setOnRegisterListener(this);
    }

    private void initView() {
        mPwdEt = (EditText) findViewById(R.id.register_second_pwd_et);
        mPwdAgainEt = (EditText) findViewById(R.id.register_second_again_pwd_et);
        mMakeSureBtn = (Button) findViewById(R.id.register_second_make_sure_btn);
        mLoginTv = (TextView) findViewById(R.id.register_second_login_tv);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent at all the fields stay null and the screen stays open; only an intent
        // missing either extra closes it.
        if (intent != null) {
            mPhone = intent.getStringExtra("bundle_register_phone_key");
            mCode = intent.getStringExtra("bundle_register_code_key");

            if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCode)) {
                ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_system_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void initEvent() {

        mMakeSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_not_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The || chain short-circuits, so only the first failing check shows its toast and
                // field error; equality is checked only when both fields are individually valid.
                if (verifyPwd() || verifyPwdAgain() || pwdNotEquals()) {
                    return;
                }

                register();
            }
        });

        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK plus CLEAR_TASK removes this screen and the earlier reset screen from
                // the back stack, leaving login as the root.
                StartActivityUtils.startActivity(ForgetPwdSecondActivity.this, LoginActivity.class, null,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            }
        });
    }

    private void register() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mPhone);
            json.put("passwd", mPwd);
            json.put("code", mCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint and the final "2" argument are passed to Register unchanged; the result
        // comes back through registerSuccess.
        mRegister.register(json, "https://203.0.113.10/freesheeps/?service=User.Find", "2");
    }

    private boolean pwdNotEquals() {
        // Both fields are read again here, so the comparison uses the current text even though
        // verifyPwd and verifyPwdAgain already read them.
        mPwd = mPwdEt.getText().toString();
        mPwdAgain = mPwdAgainEt.getText().toString();

        boolean isError = false;
        if (!mPwd.equals(mPwdAgain)) {
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_pwd_equals_toast, Toast.LENGTH_SHORT).show();
            isError = true;
        }
        return isError;
    }

    private boolean verifyPwdAgain() {
        mPwdAgain = mPwdAgainEt.getText().toString();

        boolean isError = false;
        String toast = "";
        // Checks run in order (empty, then FaceUtils.verifyStr returning true, then length), and
        // only the first match sets the message.
        if (TextUtils.isEmpty(mPwdAgain)) {
            toast = getString(R.string.register_pwd_again_empty_toast);
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(), toast, Toast.LENGTH_SHORT).show();
        } else if (FaceUtils.verifyStr(mPwdAgain)) {
            toast = getString(R.string.register_pwd_again_right_toast);
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_pwd_again_right_toast, Toast.LENGTH_SHORT).show();
        } else if (mPwdAgain.length() < 6
                || mPwdAgain.length() > 12) {
            toast = getString(R.string.register_pwd_again_length_toast);
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_pwd_again_length_toast, Toast.LENGTH_SHORT).show();
        }

        if (isError) {
            // The same message shown in the toast is also attached to the field as a red error,
            // and toast is non-empty whenever isError is true.
            mPwdAgainEt.setError(Html.fromHtml("<font color='red'>" + toast + "</font>"));
        }

        return isError;
    }

    private boolean verifyPwd() {
        mPwd = mPwdEt.getText().toString();

        boolean isError = false;
        String toast = "";
        if (TextUtils.isEmpty(mPwd)) {
            toast = getString(R.string.register_pwd_empty_toast);
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(), toast, Toast.LENGTH_SHORT).show();
        } else if (FaceUtils.verifyStr(mPwd)) {
            toast = getString(R.string.register_pwd_right_toast);
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(), toast, Toast.LENGTH_SHORT).show();
        } else if (mPwd.length() < 6
                || mPwd.length() > 12) {
            toast = getString(R.string.register_pwd_length_toast);
            isError = true;
            ToastUtils.makeText(FreeSheep.getInstance(), toast, Toast.LENGTH_SHORT).show();
        }

        if (isError) {
            mPwdEt.setError(Html.fromHtml("<font color='red'>" + toast + "</font>"));
        }

        return isError;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mRegister.cancel();
            finish();
        }
        // The back key is still passed to super after finish(), so the base class sees the event
        // as well.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLoading) {
            mLoading.cancel();
        }
        if (null != mRegister) {
            mRegister.cancel();
        }
    }

    @Override
    public void registerSuccess() {
        ToastUtils.makeText(this, R.string.register_forget_success, Toast.LENGTH_SHORT).show();
        StartActivityUtils.startActivity(this, LoginActivity.class, null,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }
}
