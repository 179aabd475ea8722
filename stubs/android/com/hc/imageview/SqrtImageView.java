/*
 * Stand-in for com.hc.imageview.SqrtImageView from the third-party com.hc.imageview library,
 * which no repository serves: a small working replacement that keeps the image square.
 */
package com.hc.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片: its height always equals its measured width.
 */
public class SqrtImageView extends ImageView {

    public SqrtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
