/*
 * Shows the installed app's version name, read from the package manager, under a titled header
 * with a back button that finishes the screen.
 */
package com.quavovik.freesheep.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;

/**
 * 版本详情界面
 *
 */
public class VersionActivity extends BaseCompatActivity {

	private TextView mVersionNameTv;
	private LinearLayout mUpdateLayout;

	@Override
	protected void create() {
		super.create();
		setContentView(R.layout.activity_version);
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleView();
		mTitle.setText(R.string.setting_version_text);
		mVersionNameTv = (TextView) findViewById(R.id.version_name_tv);
		mUpdateLayout = (LinearLayout) findViewById(R.id.version_update_layout);

		// Looks up this app's own package with no extra flags. If the version name is empty, the
		// layout's default text stays. If the package is not found, the error is only logged.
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

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
