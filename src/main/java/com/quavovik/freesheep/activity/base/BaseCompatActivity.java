/*
 * Base activity that puts a shared custom action bar in place before subclasses build their views,
 * then offers helpers that reveal optional parts of that bar. onCreate calls create, then both
 * initView variants, then initEvent, in that order. Subclasses therefore override create to set
 * their content, and find title widgets in the later steps. The init helpers fill protected fields
 * from the custom view, and onKeyDown later reuses those fields to send the back key to whichever
 * title control was set up. Resume and pause are forwarded to MobclickAgent.
 */
package com.quavovik.freesheep.activity.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.utils.SystemTintBarUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:V7兼容包下的Activity总父类
 */
public class BaseCompatActivity extends AppCompatActivity {
    /**
     * Custom action bar view inflated in create; every helper below looks up its children here, so
     * none of them may run before create.
     */
    protected View mTitleView;
    protected ImageView mBack, mRightImg;
    protected TextView mTitle, mLeftTv, mRightTv;
    protected MaterialRippleLayout mRightLayout, mRightTextLayout;
    private MaterialRippleLayout mLeftBackLayout, mLeftTvLayout;
    private RelativeLayout mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //先创建自定义标题栏，再初始化控件和点击事件
        create();
        // The no-argument initView runs first, then the Bundle variant with the saved state, which
        // is null on a fresh start.
        initView();
        initView(savedInstanceState);
        initEvent();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Requires a theme that provides a support action bar, since getSupportActionBar is used
     * without a null check; overriding subclasses must call super before touching mTitleView.
     */
    protected void create() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setHideOnContentScrollEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The standard title and home button are turned off above, so only this inflated layout
        // shows in the bar.
        actionBar.setCustomView(R.layout.activity_title);
        mTitleView = actionBar.getCustomView();
    }

    /**
     * Also applies the system bar tint; fills mBack and mTitle, which onKeyDown and subclasses
     * rely on.
     */
    protected void initTitleView() {
        mBack = ((ImageView) mTitleView.findViewById(R.id.title_back));
        mTitle = ((TextView) mTitleView.findViewById(R.id.activity_title));
        SystemTintBarUtils.setSystemBarColor(this);
    }

    protected void initRightImg() {
        mRightLayout = (MaterialRippleLayout) mTitleView.findViewById(R.id.title_right_ripple);
        mRightImg = ((ImageView) mTitleView.findViewById(R.id.title_right_img));
        mRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the back arrow with a text button: the arrow's ripple layout is hidden and the text
     * layout is shown.
     */
    protected void initLeftTv() {
        mLeftBackLayout = (MaterialRippleLayout) mTitleView.findViewById(R.id.title_back_layout);
        mLeftTvLayout = (MaterialRippleLayout) mTitleView.findViewById(R.id.title_left_layout);
        mLeftTv = ((TextView) mTitleView.findViewById(R.id.title_left_tv));
        mLeftBackLayout.setVisibility(View.GONE);
        mLeftTvLayout.setVisibility(View.VISIBLE);
    }

    protected void initRightText() {
        mRightTextLayout = (MaterialRippleLayout) mTitleView.findViewById(R.id.title_right_text_ripple);
        mRightTv = ((TextView) mTitleView.findViewById(R.id.title_right_text_tv));
        mRightTextLayout.setVisibility(View.VISIBLE);
    }

    protected void setMyTitleColor(int color) {
        // The title layout is looked up again on every call rather than cached at creation.
        mTitleLayout = (RelativeLayout) mTitleView.findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundColor(color);
    }

    protected void initView() {
    }

    protected void initEvent() {
    }

    /**
     * A back press becomes a click on the title bar's left control, so the same handler runs as
     * for a tap. The left text takes priority over the back arrow; for example, after
     * initTitleView alone mLeftTv is null, so mBack is clicked. The default back handling runs
     * only when neither control was initialized.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLeftTv != null) {
                mLeftTv.performClick();
                result = true;
            } else if (mBack != null) {
                mBack.performClick();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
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
