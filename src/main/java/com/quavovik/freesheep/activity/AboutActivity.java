package com.quavovik.freesheep.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.utils.StartActivityUtils;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseCompatActivity {

	private TextView mVersionNameTv;
	private LinearLayout mLawLayout, mBuyLayout;

	@Override
	protected void create() {
		super.create();
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleView();
		mTitle.setText("关于我们");
		mVersionNameTv = (TextView) findViewById(R.id.about_version_name_tv);
		mLawLayout = (LinearLayout) findViewById(R.id.about_law_layout);
		mBuyLayout = (LinearLayout) findViewById(R.id.about_buy_layout);

		// 版本名称，读取方式同VersionActivity
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			if (!TextUtils.isEmpty(versionName)) {
				mVersionNameTv.setText(versionName);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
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
		Bundle bundle = new Bundle();
		bundle.putString("bundle_about_key", flag);
		StartActivityUtils.startActivity(this, ProtocolActivity.class, bundle, 131072);
	}
}
