/*
 * Drags either child sideways through a ViewDragHelper. The callback clamps each child to its
 * track, moves the other child by the same amount, and turns the front view's position into a
 * status, notifying the listener when it changes. On release the row slides open or closed, and
 * computeScroll keeps stepping that slide until it ends. onLayout re-places both children from the
 * stored status, so an open row stays open after a relayout. It also hands itself to a FrontLayout
 * front child, which uses it to close the row on a tap.
 */
package com.quavovik.freesheep.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑删除布局. The first child is the back view (e.g. the delete button), the second the front
 * view; dragging the front view left reveals the back view's width.
 */
public class SwipeLayout extends FrameLayout implements SwipeLayoutInterface {

    /**
     * SwipeLayout 状态
     */
    public static enum Status {
        Close, Open, Swiping
    }

    /**
     * 状态变化监听
     */
    public interface SwipeListener {
        void onClose(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onStartOpen(SwipeLayout swipeLayout);
    }

    private ViewDragHelper mDragHelper;
    private View mBackView;
    private View mFrontView;
    private int mWidth;
    private int mHeight;
    /** 可拖动的距离, the back view's width */
    private int mRange;
    /**
     * Changes only through updateStatus, which reads the front view's left edge.
     */
    private Status mStatus = Status.Close;
    private SwipeListener mSwipeListener;
    private float mDownX;
    private float mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initialisers run right after the super call, so mCallback already exists when the
        // helper is created.
        mDragHelper = ViewDragHelper.create(this, mCallback);
    }

    private ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Either child may be captured; onViewPositionChanged keeps the other one in step.
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper start a horizontal drag even over clickable
            // children.
            return mRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == mFrontView) {
                // The front view's left stays from -mRange (open) to 0 (closed). With a range of
                // 200, a left of -250 becomes -200.
                return Math.max(-mRange, Math.min(0, left));
            }
            // The back view stays on the front view's right. With a width of 1080 and a range of
            // 200, its left stays between 880 and 1080.
            return Math.max(mWidth - mRange, Math.min(mWidth, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The two views move together.
            if (changedView == mFrontView) {
                // Offsetting by the same dx keeps the two views side by side, whichever one was
                // dragged.
                mBackView.offsetLeftAndRight(dx);
            } else {
                mFrontView.offsetLeftAndRight(dx);
            }
            dispatchSwipeEvent();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A leftward fling opens the row and a rightward one closes it. With no velocity, the
            // row opens if it is more than half open: with a range of 200, a left of -120 is below
            // -100, so it opens.
            if (xvel < 0 || (xvel == 0 && mFrontView.getLeft() < -mRange / 2)) {
                open();
            } else {
                close();
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is required: index 0 is the back view and index 1 is the front view.
        mBackView = getChildAt(0);
        mFrontView = getChildAt(1);
        if (mFrontView instanceof FrontLayout) {
            ((FrontLayout) mFrontView).setSwipeLayout(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The range is the back view's measured width, read after FrameLayout has laid the
        // children out.
        mRange = mBackView.getMeasuredWidth();
        // FrameLayout stacks both children at the origin; this moves them to their real places.
        // Any status other than Open lays the row out closed.
        layoutContent(mStatus == Status.Open);
    }

    /**
     * Places the front view (shifted left by the range when open) with the back view on its right.
     */
    private void layoutContent(boolean isOpen) {
        int frontLeft = isOpen ? -mRange : 0;
        mFrontView.layout(frontLeft, 0, frontLeft + mWidth, mHeight);
        mBackView.layout(frontLeft + mWidth, 0, frontLeft + mWidth + mRange, mHeight);
    }

    private void dispatchSwipeEvent() {
        Status preStatus = mStatus;
        mStatus = updateStatus();
        // Listeners hear only actual changes, so repeated Swiping positions during one drag stay
        // silent.
        if (mSwipeListener == null || preStatus == mStatus) {
            return;
        }
        if (mStatus == Status.Close) {
            mSwipeListener.onClose(this);
        } else if (mStatus == Status.Open) {
            mSwipeListener.onOpen(this);
        } else if (preStatus == Status.Close) {
            mSwipeListener.onStartOpen(this);
        } else if (preStatus == Status.Open) {
            mSwipeListener.onStartClose(this);
        }
    }

    private Status updateStatus() {
        int left = mFrontView.getLeft();
        // Only the exact end positions count as Close or Open; anything between them is Swiping.
        if (left == 0) {
            return Status.Close;
        } else if (left == -mRange) {
            return Status.Open;
        }
        return Status.Swiping;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the slide one step and asks for another frame until the helper reports
        // it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag belongs to this row, not to the scrolling list around it.
                if (Math.abs(event.getX() - mDownX) > Math.abs(event.getY() - mDownY)) {
                    // Stops the enclosing list from taking over the gesture once it is more
                    // horizontal than vertical.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        mDragHelper.processTouchEvent(event);
        // Consuming every event keeps the helper receiving the rest of the drag.
        return true;
    }

    @Override
    public void open() {
        // smoothSlideViewTo returns false when no movement is needed, so no frame is requested
        // then.
        if (mDragHelper.smoothSlideViewTo(mFrontView, -mRange, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void close() {
        close(true, true);
    }

    /**
     * @param isSmooth 是否动画关闭
     * @param isNotify 立即关闭时是否通知监听 (an animated close reports through the drag anyway)
     */
    public void close(boolean isSmooth, boolean isNotify) {
        if (isSmooth) {
            if (mDragHelper.smoothSlideViewTo(mFrontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // An instant layout bypasses onViewPositionChanged, so the status has to be brought up
            // to date here.
            layoutContent(false);
            if (isNotify) {
                dispatchSwipeEvent();
            } else {
                // Updates the status without calling the listener.
                mStatus = updateStatus();
            }
        }
    }

    @Override
    public Status getCurrentStatus() {
        return mStatus;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }
}
