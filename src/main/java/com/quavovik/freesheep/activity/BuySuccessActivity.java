/*
 * Shows the purchase-success screen with black title text on a light grey title bar. The "again"
 * and message views are hidden in initView. The home button starts MainActivity in a fresh task
 * and closes this screen.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.utils.StartActivityUtils;

/**
 *
 * 陪购成功
 */

public class BuySuccessActivity extends BaseCompatActivity {
    private TextView mAgainTv;
    private TextView mHomeTv;
    private TextView mMsgTv;

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_buy_success);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        mTitle.setText(R.string.buy_success);
        mTitle.setTextColor(Color.BLACK);
        // RGB 238, 238, 238 is a light grey, which keeps the black title text set just above
        // readable.
        this.setMyTitleColor(Color.rgb(238, 238, 238));

        mAgainTv = (TextView) this.findViewById(R.id.by_success_again_tv);
        mHomeTv = (TextView) this.findViewById(R.id.by_success_home_tv);
        mMsgTv = (TextView) this.findViewById(R.id.by_success_msg_tv);

        // Both views stay hidden from the start; their click listeners are still attached in
        // initEvent.
        mAgainTv.setVisibility(View.GONE);
        mMsgTv.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        /** 再来一单*/
        mAgainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        /** 回首页*/
        mHomeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回首页
                StartActivityUtils.startActivity(BuySuccessActivity.this, MainActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The NEW_TASK plus CLEAR_TASK flags above discard the existing back stack, so
                // finishing here leaves MainActivity as the only screen.
                finish();
            }
        });
        mMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
