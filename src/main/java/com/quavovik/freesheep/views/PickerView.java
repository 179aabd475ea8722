/*
 * Draws a vertical wheel of strings around the selected index, shifted by the drag offset
 * mMoveLen. A drag adds the finger's movement to mMoveLen, and each half row passed moves the
 * selection one step while mMoveLen is pulled back by a full row. On lift or cancel, settle
 * animates mMoveLen to zero and then reports the selected string. Row height and text sizes come
 * from the view height in onSizeChanged, so nothing draws and drags are ignored until a size is
 * known.
 */
package com.quavovik.freesheep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: a vertical wheel of strings with the selected one in the middle. Dragging moves the
 * wheel; when the finger lifts it settles on the nearest item and reports it through onSelect.
 */
public class PickerView extends View {
    /** 可见的行数, the selected row in the middle */
    private static final int VISIBLE_ROWS = 5;
    private static final int SELECTED_COLOR = Color.parseColor("#29AC89");
    private static final int NORMAL_COLOR = Color.BLACK;

    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private Paint mPaint;
    private float mItemHeight;
    private float mMaxTextSize;
    private float mMinTextSize;
    /** 拖动的偏移, from the centre; kept within half a row of the selected item */
    private float mMoveLen;
    private float mLastY;
    private ValueAnimator mSettleAnimator;
    private onSelectListener mSelectListener;

    /**
     * 选择监听
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置数据和选中项; it does not call onSelect.
     */
    public void setData(List<String> data, int selectedIndex) {
        // Cancelling first stops an earlier settle from overwriting the reset offset or reporting
        // an item from the old list.
        stopSettle();
        mDataList = data;
        mCurrentSelected = selectedIndex;
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a height of 500: rows are 100 high, the largest text is 60 and the smallest is 36.
        mItemHeight = h / (float) VISIBLE_ROWS;
        mMaxTextSize = mItemHeight * 0.6f;
        mMinTextSize = mMaxTextSize * 0.6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || mItemHeight == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // With five rows, half is 3, so rows -3 to 3 are drawn. The extra row on each side is
        // drawn as it slides in during a drag.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float offset = i * mItemHeight + mMoveLen;
            // Rows shrink and fade towards the edges.
            float ratio = Math.min(1f, Math.abs(offset) / centerY);
            mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * ratio);
            mPaint.setColor(i == 0 ? SELECTED_COLOR : NORMAL_COLOR);
            mPaint.setAlpha((int) (255 * (1f - 0.7f * ratio)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // The ascent is negative, so subtracting half of ascent + descent centres the glyphs
            // vertically on the row's centre line.
            float baseline = centerY + offset - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDataList.isEmpty() || mItemHeight == 0) {
                    break;
                }
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // A drag down moves to earlier items. With rows 100 high, an offset of 130 selects
                // the previous item and leaves 30. The loops allow several steps in one fast move.
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                // 到头了不能再拖
                if (mCurrentSelected == 0 && mMoveLen > 0) {
                    // Together with the check below, this clamps the first item so it can't be
                    // pulled past the centre; the last item is treated the same way.
                    mMoveLen = 0;
                }
                if (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0) {
                    mMoveLen = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 回到选中项的位置, then report the selection.
     */
    private void settle() {
        // With no offset left there is nothing to animate, so the selection is reported at once.
        if (mMoveLen == 0) {
            performSelect();
            return;
        }
        mSettleAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mSettleAnimator.setDuration(150);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator also calls onAnimationEnd. The flag keeps a settle stopped by
            // a new touch or by setData from reporting a selection.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    performSelect();
                }
            }
        });
        mSettleAnimator.start();
    }

    private void stopSettle() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
            mSettleAnimator = null;
        }
    }

    private void performSelect() {
        // An empty list reports nothing. A set listener is the only receiver.
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }
}
