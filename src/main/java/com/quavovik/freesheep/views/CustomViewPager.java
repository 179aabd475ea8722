/*
 * ViewPager subclass that adds no behavior; the (Context, AttributeSet) constructor lets it be
 * declared in XML layouts.
 */
package com.quavovik.freesheep.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页绵羊卡片的ViewPager; ContentFragment sets its margin, transformer and scroller.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
