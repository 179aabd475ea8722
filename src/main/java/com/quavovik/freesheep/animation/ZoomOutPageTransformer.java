/*
 * Scales pages down to 85% and fades them to half alpha as they leave the centre, with the scale
 * and the alpha changing together.
 */
package com.quavovik.freesheep.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager翻页动画：两侧的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // 屏幕外的页面
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Alpha follows scale, from 0.5 at a scale of 0.85 to 1 at full size. At position 0.1,
            // scale is 0.9 and alpha is 0.5+0.333·0.5≈0.67; from ±0.15 outward, both stay at their
            // minimums.
            page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
