/*
 * Recharge screen built directly on Activity, so it looks up its own title views, tints the system
 * bar, and reports resume and pause to Umeng analytics itself. Tapping the Alipay row or its icon
 * opens a PayDialog for Alipay. The amount the dialog returns through getPayNumber is only logged.
 * Both the title arrow and the hardware back key finish the screen.
 */
package com.quavovik.freesheep.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.bean.PayType;
import com.quavovik.freesheep.dialog.PayDialog;
import com.quavovik.freesheep.utils.SystemTintBarUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户充值
 */

public class RechargeActivity extends Activity implements PayDialog.OnPayNumberListener {
    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mAlipayLayout;
    private ImageView mAlipayImg;
    private PayDialog mPayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The dialog and its listener are created before initEvent, so both click handlers have a
        // dialog to show.
        mPayDialog = new PayDialog(this);
        mPayDialog.setOnPayNumberListener(this);
        initView();
        initEvent();
    }

    protected void initView() {
        mBack = (ImageView) this.findViewById(R.id.title_back);
        mTitle = (TextView) this.findViewById(R.id.activity_title);
        mAlipayLayout = (LinearLayout) this.findViewById(R.id.recharge_alipay_layout);
        mAlipayImg = (ImageView) this.findViewById(R.id.recharge_alipay_img);
        SystemTintBarUtils.setSystemBarColor(this);
        mTitle.setText(R.string.recharge_text);
    }

    protected void initEvent() {
        mAlipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.show(PayType.ALIPAY);
            }
        });

        mAlipayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.show(PayType.ALIPAY);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            b = true;
            // Sending the hardware key through the title button keeps both exits on the same
            // finish path.
            mBack.performClick();
        }
        // When b is true the || short-circuits, so super.onKeyDown is not called and back is not
        // handled twice.
        return b || super.onKeyDown(keyCode, event);
    }

    @Override
    public void getPayNumber(String num, PayType payType) {
        Logger.i(num);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so that Umeng can track each visit to this
        // page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
