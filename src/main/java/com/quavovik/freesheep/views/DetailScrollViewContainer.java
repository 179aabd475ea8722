/*
 * Switches pages by scrolling the container itself between scrollY 0 and its height.
 * onInterceptTouchEvent takes a gesture from the children once canStartDrag allows; onTouchEvent
 * makes scrollY follow the finger, and on release settle picks the page by a 20% threshold and
 * animates there with mScroller, stepped by computeScroll. mCurrentPage and mIsDragging are shared
 * by these steps and reset by up().
 */
package com.quavovik.freesheep.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 商品详情上拉查看图文详情的容器. It holds two pages, each as tall as the container: page 1 is the
 * first child, page 2 the second child just below it. Dragging up at the bottom of page 1 slides
 * to page 2 (unless isAvailable is false); dragging down at the top of page 2 slides back.
 */
public class DetailScrollViewContainer extends RelativeLayout {
    /** 是否可以拉到第二页 */
    public boolean isAvailable = true;

    /** 拖过这部分高度松手就换页 */
    private static final float PAGE_CHANGE_RATIO = 0.2f;

    private Scroller mScroller;
    /**
     * Distance from the down point a move must exceed before a drag may start.
     */
    private int mTouchSlop;
    /** 当前页, 0 or 1 */
    private int mCurrentPage = 0;
    private float mDownY;
    /**
     * Last y already applied to the scroll; each move scrolls by the change since it.
     */
    private float mLastY;
    private boolean mIsDragging;

    public DetailScrollViewContainer(Context context) {
        super(context);
        init(context);
    }

    public DetailScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailScrollViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 回到第一页顶部
     */
    public void up() {
        // Stops any settle animation first, or computeScroll would keep moving the view away from
        // the top.
        mScroller.abortAnimation();
        mIsDragging = false;
        mCurrentPage = 0;
        scrollTo(0, 0);
        if (getChildCount() > 0) {
            // Also resets the first page's own content scroll, so page 1 shows from its top.
            getChildAt(0).scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children get the container's exact height, so each page fills it; width follows the
            // child's layout params.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Only the first two children are placed; with height 1000 the second spans 1000 to 2000
        // and appears when scrollY is 1000.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            child.layout(0, i * height, child.getMeasuredWidth(), i * height + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canStartDrag(ev.getY() - mDownY)) {
                    mIsDragging = true;
                    // Starting from the current y keeps the page from jumping by the slop
                    // distance.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastY = mDownY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && canStartDrag(event.getY() - mDownY)) {
                    mIsDragging = true;
                    mLastY = event.getY();
                }
                if (mIsDragging) {
                    // Moving the finger up raises scrollY: scrollY 0, mLastY 500 and y 480 give
                    // 20.
                    int newY = (int) (getScrollY() - (event.getY() - mLastY));
                    // Clamped so the view never scrolls above page 1 or below page 2.
                    scrollTo(0, Math.max(0, Math.min(getHeight(), newY)));
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Page 1 may be dragged up once its content is at the bottom; page 2 down once at the top.
     */
    private boolean canStartDrag(float dy) {
        // Fewer than two children, or movement within the slop, never starts a drag.
        if (getChildCount() < 2 || Math.abs(dy) < mTouchSlop) {
            return false;
        }
        if (mCurrentPage == 0) {
            // dy < 0 means the finger moved up; direction 1 asks about further downward content
            // scrolling.
            return isAvailable && dy < 0 && !canScroll(getChildAt(0), 1);
        }
        return dy > 0 && !canScroll(getChildAt(1), -1);
    }

    /**
     * Whether the view or any visible view inside it can still scroll in the direction.
     */
    private boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 松手后滑到目标页
     */
    private void settle() {
        int height = getHeight();
        int scrollY = getScrollY();
        if (mCurrentPage == 0) {
            // With height 1000, page 1 flips past scrollY 200 and page 2 returns below 800;
            // otherwise it snaps back.
            mCurrentPage = scrollY > height * PAGE_CHANGE_RATIO ? 1 : 0;
        } else {
            mCurrentPage = scrollY < height * (1 - PAGE_CHANGE_RATIO) ? 0 : 1;
        }
        int targetY = mCurrentPage * height;
        // Animates over 300 ms from the current offset to the page top, 0 or height.
        mScroller.startScroll(0, scrollY, 0, targetY - scrollY, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
