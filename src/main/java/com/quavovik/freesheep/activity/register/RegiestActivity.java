/*
 * First registration step: the user enters a phone number, requests an SMS code, types it and
 * moves on. The get-code click checks connectivity and the phone number, then Register.getCode
 * sends the number with the register type. When the server answers, getRegisterCode starts a
 * one-second Timer whose ticks post countdown messages to the Handler, which updates the button
 * text on the main thread and re-enables it at zero. Next validates both fields and passes phone
 * and code in a Bundle to RegisterSecondActivity. Back and onDestroy cancel pending requests;
 * onDestroy also stops the timer.
 */
package com.quavovik.freesheep.activity.register;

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
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.utils.NetworkUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;
import com.quavovik.freesheep.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegiestActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
        Register.OnRegisterGetCodeListener {

    /**
     * The what value of countdown messages; handleMessage ignores any other value.
     */
    private static final int GET_CODE_WHAT = 0x01;//获取验证码
    /**
     * Sent as "type" alongside the phone number in the get-code request.
     */
    private static final String REGISTER_CODE_TYPE = "regis";//注册code类型

    private EditText mPhoneEt;//注册手机号
    private EditText mCodeEt;//验证码
    private Button mNextBtn;//下一步按钮
    private TextView mGetCodeTv;//获取验证码
    private TextView mLoginTv;//去登录

    private Handler mHandler;//消息
    private Timer mTimer;//计时器
    /**
     * Remaining seconds; decremented on the timer thread and reset to 60 in handleMessage when a
     * tick carrying 0 arrives.
     */
    private int mNum = 60;//计时时间
    /**
     * mCode and mPhone are overwritten each time verifyCode and verifyPhone run, so getCode and
     * the Next branch read the values just validated.
     */
    private String mCode;//验证码
    private String mPhone;//手机号

    private DialogLoadingDialog mLoading;//加载动画
    private Register mRegister;//注册


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest);
        // The Handler is built on the main thread with this activity as callback, so ticks posted
        // from the Timer thread are handled where views may be touched.
        mHandler = new Handler(this);

        mLoading = new DialogLoadingDialog(this);
        mRegister = new Register(mLoading);
        // handleMessage nulls this after a finished countdown, and setGetCodeBtn then builds a
        // fresh one, because a cancelled Timer cannot schedule again.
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
        mGetCodeTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mLoginTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_login_tv://去登录
                // Reorder-to-front brings an existing login screen forward instead of stacking a
                // new one; this screen then finishes.
                StartActivityUtils.startActivity(this, LoginActivity.class, null,
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.finish();
                break;
            case R.id.register_get_code_tv://获取短信验证码
                // No request is sent while offline; the validators return true on error, hence the
                // negations.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.makeText(FreeSheep.getInstance(),
                            R.string.network_not_connection, Toast.LENGTH_SHORT).show();
                } else {
                    // verifyPhone stores the trimmed number in mPhone, which getCode then puts in
                    // the request.
                    if (!verifyPhone()) {
                        getCode();
                    }
                }
                break;
            case R.id.register_next_btn://下一步
                // Short-circuit: the code field is checked only once the phone passes. For
                // example, with an empty phone only the phone error appears. The code itself is
                // checked only later, by the server.
                if (!verifyPhone() && !verifyCode()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_register_phone_key", mPhone);
                    bundle.putString("bundle_register_code_key", mCode);
                    StartActivityUtils.startActivity(this, RegisterSecondActivity.class,
                            bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                break;
        }
    }

    /**
     * 获取验证码按钮状态切换
     */
    private void setGetCodeBtn() {
        // Disabling stops repeated clicks from starting more requests and timers while the
        // countdown runs.
        mGetCodeTv.setEnabled(false);
        mGetCodeTv.setTextColor(Color.rgb(100, 100, 100));
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Runs on the Timer's background thread; it only reads and decrements mNum and posts a
        // message, leaving all view work to handleMessage.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                // The value before the decrement is sent. Ticks at 0, 1, … 60 seconds carry 60
                // down to 0, and the tick carrying 0 ends the countdown.
                message.arg1 = mNum;
                mNum--;
                message.what = GET_CODE_WHAT;
                mHandler.sendMessage(message);
            }
        };
        // Zero delay shows 60 at once; after that, one tick every 1000 ms.
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        JSONObject json = new JSONObject();
        try {
            // mPhone holds the value verifyPhone has just checked.
            json.put("mobile", mPhone);
            json.put("type", REGISTER_CODE_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mRegister is created in onCreate before any click can reach here.
        if (mRegister != null) {
            mRegister.getCode(json);
        }
    }

    /**
     * 验证验证码
     *
     * @return
     */
    private boolean verifyCode() {
        boolean isError = false;
        // Trimmed, so a code of only spaces counts as empty.
        mCode = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(mCode)) {
            String hint = getString(R.string.register_msg_code_null);
            ToastUtils.makeText(FreeSheep.getInstance(), hint, Toast.LENGTH_SHORT)
                    .show();
            mCodeEt.setError(Html.fromHtml("<font color='red'>" + hint + "</font>"));
            isError = true;
        }
        // 验证码由服务器在注册时与手机号一起校验
        return isError;
    }


    /**
     * 验证手机号
     *
     * @return
     */
    private boolean verifyPhone() {
        boolean isError = false;
        mPhone = mPhoneEt.getText().toString().trim();
        // The empty case is reported first, so Utils.verifyPhone only sees non-empty input.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.makeText(FreeSheep.getInstance(),
                    R.string.register_input_phone_toast, Toast.LENGTH_SHORT).show();
            String hint = getString(R.string.register_input_phone_toast);
            mPhoneEt.setError(Html.fromHtml("<font color='red'>" + hint + "</font>"));
            isError = true;
        } else {
            if (!Utils.verifyPhone(mPhone)) {
                ToastUtils.makeText(FreeSheep.getInstance(),
                        R.string.register_input_right_phone_toast, Toast.LENGTH_SHORT).show();
                String hint = getString(R.string.register_input_right_phone_toast);
                mPhoneEt.setError(Html.fromHtml("<font color='red'>" + hint + "</font>"));
                isError = true;
            }
        }
        return isError;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GET_CODE_WHAT:
                // A tick carrying 0 cancels and nulls the timer, restores the button's colour and
                // text, and resets mNum so the next request counts from 60 again.
                if (msg.arg1 == 0) {
                    mTimer.cancel();
                    mTimer = null;
                    mGetCodeTv.setEnabled(true);
                    mGetCodeTv.setTextColor(Color.rgb(41, 172, 137));
                    mGetCodeTv.setText(R.string.register_get_code);
                    mNum = 60;
                } else {
                    // Puts the remaining seconds into the retry text, e.g. 45 for the sixteenth
                    // tick.
                    mGetCodeTv.setText(String.format(getResources()
                                    .getString(R.string.register_get_code_again),
                            msg.arg1));
                }
                break;
        }
        // Returning false also lets the Handler's own handleMessage run; that base method does
        // nothing.
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels both request tags and finishes; the event still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRegister != null) {
                mRegister.cancel();
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRegister != null) {
            mRegister.cancel();
        }
        // Stops further ticks once the screen is gone; mTimer may already be null after a finished
        // countdown.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mLoading != null) {
            mLoading.cancel();
        }
    }

    /**
     * Called by Register on a "200" reply. The code argument is not stored, since the user types
     * the code, and only the countdown starts.
     */
    @Override
    public void getRegisterCode(String code) {
        mGetCodeTv.setEnabled(false);
        setGetCodeBtn();
    }
}
