/*
 * First step of a password reset: the user enters a phone number, requests an SMS code, and types
 * it in before moving on. Tapping the get-code text validates the phone, asks Register to check
 * it, and only on the checkSuccess callback requests the code; the getRegisterCode callback then
 * starts a 60-second countdown. A Timer posts a message each second to a main-thread Handler,
 * which updates the label and re-enables it when the count reaches zero. The next button passes
 * the phone and code to ForgetPwdSecondActivity under the extra keys that screen reads.
 */
package com.quavovik.freesheep.activity.forgetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
        Register.OnRegisterGetCodeListener, Register.OnCheckPhoneListener {

    /**
     * Message type for countdown ticks; handleMessage ignores every other value.
     */
    private static final int GET_CODE_WHAT = 1;

    /**
     * Sent as "type" with the code request to tell the server which flow the code is for.
     */
    private static final String REGISTER_CODE_TYPE = "find";

    private EditText mPhoneEt;

    private TextView mLoginTv;

    private EditText mCodeEt;

    private TextView mGetCodeTv;

    private Button mNextBtn;

    private Register mRegister;

    private DialogLoadingDialog mLoading;

    private Handler mHandler;

    /**
     * Seconds left in the countdown; decremented on the Timer thread and reset to 60 on the main
     * thread when a countdown ends.
     */
    private int mNum = 60;

    /**
     * Set to null after each finished countdown, so setGetCodeBtn creates a new one, because a
     * cancelled Timer cannot schedule further tasks.
     */
    private Timer mTimer;


    private String mPhone;

    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest);

        // Created on the main thread with no Looper argument, so it uses the main looper and
        // handleMessage can safely touch views.
        mHandler = new Handler(this);

        mLoading = new DialogLoadingDialog(this);
        mRegister = new Register(mLoading);

        // 初始化定时器
        mTimer = new Timer();

        initView();
        initEvent();
    }

    private void initView() {
        mPhoneEt = (EditText) findViewById(R.id.register_phone_et);
        mLoginTv = (TextView) findViewById(R.id.register_login_tv);
        mCodeEt = (EditText) findViewById(R.id.register_code_et);
        mGetCodeTv = (TextView) findViewById(R.id.register_get_code_tv);
        mNextBtn = (Button) findViewById(R.id.register_next_btn);
    }

    private void initEvent() {
        mRegister.setOnRegisterGetCodeListener(this);
        mRegister.setOnCheckPhoneListener(this);

        mGetCodeTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mLoginTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_login_tv:
                StartActivityUtils.startActivity(this, LoginActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
                break;

            case R.id.register_get_code_tv:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(FreeSheep.getInstance(), R.string.network_not_connection,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (verifyPhone()) {
                    return;
                }
                // Only the phone check is sent here; the code itself is requested from
                // checkSuccess after the server accepts the number.
                checkPhone();

                break;

            case R.id.register_next_btn:

                // Short-circuit: the code is only checked once the phone passes, and verifyPhone
                // also refreshes mPhone used in the bundle.
                if (verifyPhone() || verifyCode()) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("bundle_register_phone_key", mPhone);
                bundle.putString("bundle_register_code_key", mCode);
                // The bundle keys must match those read in ForgetPwdSecondActivity.initData, or
                // that screen shows an error and closes.
                StartActivityUtils.startActivity(this, ForgetPwdSecondActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                break;
        }
    }

    private void checkPhone() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mRegister) {
            mRegister.checkPhone(json);
        }
    }

    private void setGetCodeBtn() {
        mGetCodeTv.setEnabled(false);
        mGetCodeTv.setTextColor(Color.rgb(100, 100, 100));

        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Runs on the Timer's own thread, so it only builds a message and leaves all view changes
        // to handleMessage.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                // arg1 carries the value before decrementing: ticks show 60, 59, ... 1, and the
                // 61st tick (about 60 seconds in) carries 0 and ends the countdown.
                message.arg1 = mNum;
                mNum--;
                message.what = GET_CODE_WHAT;
                mHandler.sendMessage(message);
            }
        };
        // 第二个参数是等待时间，第三个参数：每次间隔
        mTimer.schedule(task, 0, 1000);
    }

    private void getCode() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mPhone);
            json.put("type", REGISTER_CODE_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mRegister) {
            mRegister.getCode(json);
        }
    }

    private boolean verifyCode() {
        // 验证码为空判断
        mCode = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(mCode)) {
            String toast = getString(R.string.register_msg_code_null);
            ToastUtils.makeText(FreeSheep.getInstance(), toast, Toast.LENGTH_SHORT).show();
            mCodeEt.setError(Html.fromHtml("<font color='red'>" + toast + "</font>"));
            return true;
        }

        // 验证码由服务器在找回密码时与手机号一起校验
        return false;
    }

    private boolean verifyPhone() {
        mPhone = mPhoneEt.getText().toString().trim();
        boolean isError = false;
        // An empty number returns at once, so the format check and its message never run for empty
        // input.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_input_phone_toast, Toast.LENGTH_SHORT).show();
            String toast = getString(R.string.register_input_phone_toast);
            mPhoneEt.setError(Html.fromHtml("<font color='red'>" + toast + "</font>"));
            isError = true;
            return isError;
        }

        // 判断手机号是否合法
        if (!Utils.verifyPhone(mPhone)) {
            ToastUtils.makeText(FreeSheep.getInstance(), R.string.register_input_right_phone_toast,
                    Toast.LENGTH_SHORT).show();
            String toast = getString(R.string.register_input_right_phone_toast);
            mPhoneEt.setError(Html.fromHtml("<font color='red'>" + toast + "</font>"));
            isError = true;
        }
        return isError;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GET_CODE_WHAT:

                if (msg.arg1 == 0) {
                    // Cancelling stops further ticks; nulling lets the next countdown start with a
                    // fresh Timer.
                    mTimer.cancel();
                    mTimer = null;

                    mGetCodeTv.setEnabled(true);
                    mGetCodeTv.setTextColor(Color.rgb(41, 172, 137));
                    mGetCodeTv.setText(R.string.register_get_code);

                    mNum = 60;

                } else {
                    mGetCodeTv.setText(String.format(getResources().getString(R.string.register_get_code_again),
                            msg.arg1));
                }
                break;

            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mRegister) {
                mRegister.cancel();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mRegister) {
            mRegister.cancel();
        }
        if (null != mTimer) {
            // Stops any running countdown so no more messages are posted after the activity is
            // destroyed.
            mTimer.cancel();
        }
        if (null != mLoading) {
            mLoading.cancel();
        }
    }

    @Override
    public void getRegisterCode(String code) {
        // The returned code is not stored; the user types it into mCodeEt, and it is checked later
        // together with the phone on the second screen.
        mGetCodeTv.setEnabled(false);
        // 按钮进入倒计时状态
        setGetCodeBtn();
    }

    @Override
    public void checkSuccess() {
        getCode();
    }
}
