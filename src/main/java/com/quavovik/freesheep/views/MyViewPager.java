/*
 * Swiping between pages can be turned off. When it is, the pager neither intercepts nor consumes
 * touches, so the pages still get them.
 */
package com.quavovik.freesheep.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面ViewPager, 可禁止滑动; with noScroll set, pages change only through setCurrentItem while
 * the pages themselves still get their touches.
 */
public class MyViewPager extends ViewPager {
    private boolean mNoScroll = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否禁止滑动
     */
    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves each touch to the page under it.
        if (mNoScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming keeps ViewPager's own drag handling from ever running while swiping is
        // off.
        if (mNoScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
