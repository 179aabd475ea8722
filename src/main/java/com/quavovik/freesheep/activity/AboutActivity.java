/*
 * Shows the about screen. It has two rows that each open ProtocolActivity with a different flag,
 * and a back control that closes the screen. create, initView and initEvent override
 * BaseCompatActivity hooks, and initEvent attaches listeners to the rows found in initView.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.utils.StartActivityUtils;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseCompatActivity {

	private LinearLayout mLawLayout, mBuyLayout;

	@Override
	protected void create() {
		super.create();
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		super.initView();
		// initTitleView() is called before mTitle is used on the next line.
		initTitleView();
		mTitle.setText(R.string.setting_about_text);
		mLawLayout = (LinearLayout) findViewById(R.id.about_law_layout);
		mBuyLayout = (LinearLayout) findViewById(R.id.about_buy_layout);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mLawLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startProtocol("aboutLaw");
			}
		});
		mBuyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startProtocol("aboutBuy");
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 打开协议界面
	 *
	 * @param flag aboutLaw 法律声明，aboutBuy 购买协议
	 */
	private void startProtocol(String flag) {
		// The flag goes in under "bundle_about_key". With FLAG_ACTIVITY_REORDER_TO_FRONT, an
		// already open ProtocolActivity is brought forward instead of a new one being stacked.
		Bundle bundle = new Bundle();
		bundle.putString("bundle_about_key", flag);
		StartActivityUtils.startActivity(this, ProtocolActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}
}
