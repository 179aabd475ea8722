package com.quavovik.freesheep.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * SwipeLayout的前景布局: while its SwipeLayout is not closed it takes the touches itself, and
 * lifting the finger closes the row.
 */
public class FrontLayout extends RelativeLayout {
    private SwipeLayoutInterface mSwipeLayout;

    public FrontLayout(Context context) {
        super(context);
    }

    public FrontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by SwipeLayout when it finds this view as its front child.
     */
    public void setSwipeLayout(SwipeLayoutInterface swipeLayout) {
        mSwipeLayout = swipeLayout;
    }

    /**
     * With no SwipeLayout attached the row counts as closed, so this behaves as a plain
     * RelativeLayout.
     */
    private boolean isSwipeClosed() {
        return mSwipeLayout == null
                || mSwipeLayout.getCurrentStatus() == SwipeLayout.Status.Close;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the row is open or swiping, the children get no touches, so a tap on a child
        // closes the row instead of clicking it.
        if (!isSwipeClosed()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeClosed()) {
            // Only ACTION_UP closes the row. DOWN and MOVE are still consumed so the rest of the
            // gesture keeps coming here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mSwipeLayout.close();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
