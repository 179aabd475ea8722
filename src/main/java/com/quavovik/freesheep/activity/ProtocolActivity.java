/*
 * Shows a protocol page whose title comes from the "bundle_about_key" extra. The value "aboutLaw"
 * selects the law protocol title and "aboutBuy" the purchase protocol title; any other value
 * closes the screen. The loading label is hidden, and the back button finishes the activity.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;

/**
 *
 * 协议显示
 */

public class ProtocolActivity extends BaseCompatActivity {
    private String mPageFlag;
    private TextView mLoadingShowTv;

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected void initView() {
        super.initView();
        mLoadingShowTv = (TextView) this.findViewById(R.id.loading_show_tv);
        mLoadingShowTv.setVisibility(View.GONE);

        initTitleView();
        // Runs after initTitleView, because initData writes to mTitle.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mPageFlag = intent.getStringExtra("bundle_about_key");

            if ("aboutLaw".equals(mPageFlag)) {
                mTitle.setText(R.string.about_law_protocol);
            } else if ("aboutBuy".equals(mPageFlag)) {
                mTitle.setText(R.string.about_buy_protocol);
            } else {
                // A null or unrecognised key closes the page; initView still runs to its end
                // before the activity goes away.
                finish();
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
