/*
 * Downloads an app update from the URL passed in the intent and shows its progress. Without a URL
 * it sends the user to LoginActivity and closes. Otherwise it creates an UpdateNotification,
 * registers itself as the progress callback, and starts the download. When the download finishes
 * it shows an install prompt, switches off the stored auto-login flag and ends the process.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.base.BaseActivity;
import com.quavovik.freesheep.activity.login.LoginActivity;
import com.quavovik.freesheep.notification.UpdateNotification;
import com.quavovik.freesheep.utils.SharedPreferencesUtils;
import com.quavovik.freesheep.utils.StartActivityUtils;
import com.quavovik.freesheep.utils.ToastUtils;

public class DownloadActivity extends BaseActivity implements UpdateNotification.DownloadInter {
    private TextView mProgressTv;
    private ProgressBar mProgressBar;
    private String mUrl;
    private String mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initView();
        initData();
    }

    private void initView() {
        mProgressTv = (TextView) this.findViewById(R.id.download_progress_tv);
        mProgressBar = (ProgressBar) this.findViewById(R.id.download_download_progressbar);
        // A maximum of 100 lets the progress value from download(int) be used directly as a
        // percentage.
        mProgressBar.setMax(100);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mUrl = intent.getStringExtra("bundle_update_url");
            mVersion = intent.getStringExtra("bundle_update_version_name");
        }

        if (TextUtils.isEmpty(mUrl)) {
            /** 进入登录页*/
            StartActivityUtils.startActivity(this, LoginActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
        } else {
            download();
        }
    }

    private void download() {
        UpdateNotification ut = new UpdateNotification(FreeSheep.getInstance(), mUrl);
        // The callback is registered before startDownLoad so that progress reports reach this
        // activity.
        ut.setDownloadInter(this);
        ut.init(mVersion);
        ut.startDownLoad();
    }

    @Override
    public void download(int progress) {
        if (null != this.mProgressBar) {
            mProgressBar.setProgress(progress);
        }
        if (null != mProgressTv) {
            mProgressTv.setText(progress + "%");
        }
    }

    @Override
    public void downloadOver() {
        ToastUtils.makeText(FreeSheep.getInstance(), "下载完成请点击安装", Toast.LENGTH_LONG).show();
        // The flag is written before System.exit(0) ends the process, so it reads false on the
        // next launch.
        SharedPreferencesUtils.saveBooleanData(this, "shared_is_auto_login_key", false);
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and ignored, so the user cannot leave this screen while the
        // download runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
