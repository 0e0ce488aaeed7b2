/*
 * Custom-drawn wheel selector that keeps all motion in one pixel offset, mScrollY, counted from
 * item 0 in steps of a fixed row height. While dragging, touch moves the offset directly. On
 * release, cancel or tap, a Scroller takes over; mFlingRunnable steps it every 16 ms until it
 * ends, and settle() then snaps to the nearest row, updates mCurrentPosition and reports the
 * selection and the idle state. onDraw derives every row position from mScrollY and the view's
 * centre, so any change of the offset needs an invalidate, which setScroll does.
 */
package com.android.library.wheeliview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items (each shown as String.valueOf(item)); the item on the middle row between the
 * two lines is the selected one. The user drags or flings the wheel, or taps a row, and it
 * settles on an item; onWheelSelected is called when it settles on another item than before.
 * setData and setSelectedItemPosition move the wheel without calling the listener; positions
 * are clamped to the list.
 */
public class WheelPicker extends View implements IDebug {

    /**
     * These values are passed to onWheelScrollStateChanged; mState holds the current one, and
     * setState reports only changes.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        /** The wheel moved; offset is its scroll in pixels from the first item. */
        void onWheelScrolled(int offset);

        /** The wheel settled on this item, another one than before. */
        void onWheelSelected(int position);

        /** One of the SCROLL_STATE_ values. */
        void onWheelScrollStateChanged(int state);
    }

    /**
     * Fixes the measured height at five rows plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Never null, because setData replaces null with an empty list; a given list is kept by
     * reference.
     */
    private List<?> mData = new ArrayList<>();
    private int mCurrentPosition;
    /** Scroll in pixels: item p is on the middle row when mScrollY == p * mItemHeight. */
    private int mScrollY;
    private final int mItemHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    /**
     * The slop decides when a press becomes a drag; the fling bounds gate and cap the release
     * velocity, in pixels per second.
     */
    private final int mTouchSlop, mMinFling, mMaxFling;
    private float mDownY, mLastY;
    private boolean mDragging;
    private int mState = SCROLL_STATE_IDLE;
    private OnWheelChangeListener mListener;
    private boolean isDebug;

    /**
     * Steps whichever Scroller animation is running on the UI thread. Each run applies the current
     * offset and reposts itself until the scroller ends, then hands over to settle().
     */
    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.computeScrollOffset()) {
                settle();
                return;
            }
            setScroll(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                settle();
            } else {
                postDelayed(this, 16);
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row height is 40dp in pixels, e.g. 120 at density 3, and is fixed for the view's
        // lifetime.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(Color.parseColor("#333333"));
        mSelectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.parseColor("#E6E8EE"));
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
        mMinFling = conf.getScaledMinimumFlingVelocity();
        mMaxFling = conf.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
    }

    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : data;
        stopScroll();
        // Keeps the previous index if the new list is long enough, otherwise clamps it, without
        // any listener callback.
        mCurrentPosition = clamp(mCurrentPosition);
        mScrollY = mCurrentPosition * mItemHeight;
        // The width depends on the longest item text, so a new list needs a new measure.
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        stopScroll();
        mCurrentPosition = clamp(position);
        mScrollY = mCurrentPosition * mItemHeight;
        setState(SCROLL_STATE_IDLE);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    private int clamp(int position) {
        if (mData.isEmpty() || position < 0) {
            return 0;
        }
        // With 3 items, position 7 becomes 2 and -1 becomes 0.
        return Math.min(position, mData.size() - 1);
    }

    private int maxScroll() {
        // This is the offset of the last row, and 0 for zero or one item.
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    private void setScroll(int scrollY) {
        // Clamping stops a drag or fling at the first or last item; onWheelScrolled fires only
        // when the offset actually changes.
        int y = Math.max(0, Math.min(scrollY, maxScroll()));
        if (y != mScrollY) {
            mScrollY = y;
            if (mListener != null) {
                mListener.onWheelScrolled(mScrollY);
            }
            invalidate();
        }
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mListener != null) {
                mListener.onWheelScrollStateChanged(state);
            }
        }
    }

    private void stopScroll() {
        removeCallbacks(mFlingRunnable);
        mScroller.forceFinished(true);
    }

    /** Animates the wheel to the item at position (clamped); it settles there. */
    private void scrollTo(int position) {
        stopScroll();
        int target = clamp(position) * mItemHeight;
        // A 200 ms animation from the current offset to the target row. A zero distance still runs
        // its course and ends in settle().
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
        setState(SCROLL_STATE_SCROLLING);
        post(mFlingRunnable);
    }

    private void settle() {
        stopScroll();
        // Rounds to the nearest row: with 120 px rows, an offset of 179 gives 1.49, so row 1, and
        // 180 gives row 2.
        int position = clamp(Math.round((float) mScrollY / mItemHeight));
        setScroll(position * mItemHeight);
        // After a drag that snaps back to the same row, onWheelSelected is not called.
        if (position != mCurrentPosition) {
            mCurrentPosition = position;
            if (isDebug) {
                Log.d("WheelPicker", "selected " + position);
            }
            if (mListener != null) {
                mListener.onWheelSelected(position);
            }
        }
        setState(SCROLL_STATE_IDLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running animation is finished at once, so the selection is settled and reported before
        // the view leaves the window.
        if (mState != SCROLL_STATE_IDLE) {
            settle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mSelectedPaint.measureText(String.valueOf(item)));
        }
        // Half a row of extra width leaves a margin around the widest text.
        int width = (int) textWidth + mItemHeight / 2 + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private int centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int centerX = left + (right - left) / 2;
        int centerY = centerY();
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        canvas.drawLine(left, centerY - mItemHeight / 2f, right, centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(left, centerY + mItemHeight / 2f, right, centerY + mItemHeight / 2f, mLinePaint);
        // Only rows near the visible band are drawn, plus one spare row on each side. With 120 px
        // rows, centre 300 and mScrollY 600, first is max(0, 2 - 1) = 1.
        int first = Math.max(0, (mScrollY - centerY) / mItemHeight - 1);
        int last = Math.min(mData.size() - 1, (mScrollY + getHeight() - centerY) / mItemHeight + 1);
        for (int i = first; i <= last; i++) {
            // Item i sits i rows below item 0, shifted up by the scroll, so the item at mScrollY /
            // mItemHeight lands on the centre.
            float itemCenter = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(itemCenter - centerY);
            Paint paint = distance < mItemHeight / 2f ? mSelectedPaint : mPaint;
            // Rows fade towards the edges of the wheel.
            float half = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
            // Opacity falls linearly with distance, with a floor of 20%. With half 300 and 120 px
            // rows, a row one step away gets 255 * (1 - 120/360) = 170.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (half + mItemHeight / 2f))));
            // Shifts the baseline so the text's vertical middle lies on the row centre.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(mData.get(i)), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over a gesture that started on the wheel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                stopScroll();
                mDownY = mLastY = event.getY();
                // Touching a moving wheel catches it and starts a drag at once without waiting for
                // the slop; a touch on an idle wheel may still turn out to be a tap.
                mDragging = mState == SCROLL_STATE_SCROLLING;
                if (mDragging) {
                    setState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // Resets the reference point so crossing the slop does not make the wheel jump
                    // by the slop distance.
                    mLastY = y;
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    setScroll(mScrollY - Math.round(y - mLastY));
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mTracker.computeCurrentVelocity(1000, mMaxFling);
                    // Negated because an upward swipe, which has a negative y velocity, must
                    // increase the offset.
                    int velocity = (int) -mTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFling) {
                        mScroller.fling(0, mScrollY, 0, velocity, 0, 0, 0, maxScroll());
                        // The fling's natural end is rounded to the nearest row and set as its end
                        // point, so the same fling stops exactly on a row.
                        int target = clamp(Math.round((float) mScroller.getFinalY() / mItemHeight));
                        mScroller.setFinalY(target * mItemHeight);
                        setState(SCROLL_STATE_SCROLLING);
                        post(mFlingRunnable);
                    } else {
                        // A slow release snaps to the nearest row instead of flinging.
                        scrollTo(Math.round((float) mScrollY / mItemHeight));
                    }
                } else {
                    // A tap moves the tapped row to the middle.
                    int rows = Math.round((event.getY() - centerY()) / mItemHeight);
                    // A tap 90 px below the centre with 120 px rows rounds to 1 row, so the next
                    // item animates into the middle.
                    scrollTo(mCurrentPosition + rows);
                    performClick();
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row rather than leaving the wheel
                // between items.
                scrollTo(Math.round((float) mScrollY / mItemHeight));
                recycleTracker();
                break;
        }
        // Returning true for each event keeps the rest of the gesture coming to the wheel.
        return true;
    }

    private void recycleTracker() {
        // Clearing the flag makes the next gesture start with a fresh slop check.
        mDragging = false;
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }
}
