/*
 * Base for plain activities; it reports each resume and pause to Umeng MobclickAgent analytics
 * after the framework's own handling.
 */
package com.quavovik.freesheep.activity.base;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 描述:普通Activity的总父类
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
