package com.quavovik.freesheep.views;

import android.content.Context;
import android.util.AttributeSet;

import com.hc.imageview.CircleImageView;

/**
 * 圆形头像: whatever drawable is set (XML src, setImageBitmap, setImageDrawable) is drawn
 * clipped to the largest circle centred in the view.
 */
public class RoundImageView extends CircleImageView {

    /**
     * Only the XML constructor exists, so this view can be built only from a layout file.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
