/*
 * Shows a settings screen whose rows open other screens, clear the image cache or ask to log out.
 * The create, initView and initEvent overrides each call the BaseCompatActivity version first,
 * then set the layout, look up the rows and attach click listeners. Navigation rows start their
 * target through StartActivityUtils with FLAG_ACTIVITY_REORDER_TO_FRONT and no extras. Clearing
 * the cache shows a loading dialog that a background thread dismisses three seconds later by
 * posting a message to mHandler, which this class handles itself. Logging out goes through
 * LogoutDialog, which calls doFinish back.
 */
package com.quavovik.freesheep.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.address.AddressActivity;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.activity.modifyPwd.ModifyPwdActivity;
import com.quavovik.freesheep.dialog.DialogLoadingDialog;
import com.quavovik.freesheep.dialog.LogoutDialog;
import com.quavovik.freesheep.utils.StartActivityUtils;

/**
 * Implements OnLogoutListener for the logout dialog's callback, and Handler.Callback so that
 * mHandler delivers its messages to handleMessage.
 */
public class SettingActivity extends BaseCompatActivity implements LogoutDialog.OnLogoutListener, Handler.Callback {
    private TextView mLogoutTv;
    private LinearLayout mRechargeLayout, mTixianLayout, mModifyPwdLayout,
        mClearCacheLayout, mAdminAddressLayout, mAboutLayout, mVersionLayout;
    private LogoutDialog mLogoutDialog;
    private DialogLoadingDialog mLoading;
    /**
     * The worker thread started by the clear-cache row reaches the UI only through this handler.
     */
    private Handler mHandler;

    @Override
    protected void create() {
        super.create();
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleView();
        // mTitle, mBack and initTitleView come from the base class; initTitleView runs before
        // mTitle is used here.
        mTitle.setText(R.string.setting_setting);
        mRechargeLayout = (LinearLayout) findViewById(R.id.setting_recharge_layout);
        mTixianLayout = (LinearLayout) findViewById(R.id.setting_ti_xian_layout);
        mLogoutTv = (TextView) findViewById(R.id.setting_logout_tv);
        mVersionLayout = (LinearLayout) findViewById(R.id.setting_version_layout);
        mModifyPwdLayout = (LinearLayout) findViewById(R.id.setting_modify_pwd_layout);
        mAdminAddressLayout = (LinearLayout) findViewById(R.id.setting_admin_address_layout);
        mClearCacheLayout = (LinearLayout) findViewById(R.id.setting_clear_cache_layout);
        mAboutLayout = (LinearLayout) findViewById(R.id.setting_about_layout);
        // Binds to the looper of the thread running initView, so handleMessage runs there and can
        // dismiss the dialog.
        mHandler = new Handler(this);
        mLoading = new DialogLoadingDialog(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily on the first tap and reused afterwards.
                if (mLogoutDialog == null) {
                    mLogoutDialog = new LogoutDialog(SettingActivity.this, SettingActivity.this);
                }
                mLogoutDialog.show();
            }
        });
        mTixianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(SettingActivity.this, RechargeActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
        mVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(SettingActivity.this, VersionActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
        mModifyPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(SettingActivity.this, ModifyPwdActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
        mClearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up for a fixed 3000 ms delay, not for the length of the
                // clearing; the two clear calls below run on the UI thread right after the thread
                // starts.
                mLoading.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = Message.obtain();
                        // A what of 1 is the only value handleMessage acts on.
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }).start();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
            }
        });
        mAdminAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(SettingActivity.this, AddressActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        });
        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startActivity(SettingActivity.this, AboutActivity.class,
                        null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
    public boolean handleMessage(Message msg) {
        // Other message codes are ignored; returning false lets the Handler also run its own
        // handleMessage.
        if (msg.what == 1) {
            if (mLoading != null) {
                mLoading.dismiss();
            }
        }
        return false;
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loading dialog if the activity ends while it is still showing, for example
        // when leaving during the three-second wait.
        if (mLoading != null) {
            mLoading.cancel();
        }
    }
}
