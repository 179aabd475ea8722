/*
 * Scroller subclass that forces every scroll, whichever startScroll overload is used, to run for
 * mDuration milliseconds, so a ViewPager using it pages at one fixed speed.
 */
package com.quavovik.freesheep.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller，用来控制ViewPager的翻页速度
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override the base Scroller would use its own default duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 忽略ViewPager计算的时长，使用固定时长
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
