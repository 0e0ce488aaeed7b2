/*
 * Draws a horizontal row of star bitmaps and lets a tap set the rating. The constructor reads the
 * empty, half and selected images, the star count, spacing, size and starting value from XML
 * attributes. When a width or height is given, it scales all three images to a square. onMeasure
 * sizes the view from the empty star bitmap. onDraw paints each slot from mSelectedNumber and
 * mStatus. onTouchEvent maps the lift point to a slot, updates both fields, redraws and notifies
 * the listener.
 */
package com.android.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.library.R;

public class RJRatingBar extends View {

    public interface OnStarChangeListener {
        void OnStarChanged(float number, int clickNumber);
    }

    /**
     * Applies only to the last lit star. HALF draws mStarHalf in that slot, and it is set only
     * when isFull is false.
     */
    private enum Status {
        FULL, HALF
    }


    private Bitmap mStarNormal;
    private Bitmap mStarHalf;
    private Bitmap mStarSelected;
    private int mStartTotalNumber = 5;
    /**
     * For example, 3.2 with HALF lights four slots with the fourth drawn half, while 3.7 stays
     * FULL and lights four whole stars.
     */
    private float mSelectedNumber;

    private int mStartDistance;

    private float mStarWidth;
    private float mStarHeight;

    private Status mStatus = Status.FULL;
    private Paint mPaint = new Paint();

    private OnStarChangeListener mOnStarChangeListener;

    /**
     * When clickable is false, touches are consumed with no change. When isFull is true, a tap
     * always selects whole stars.
     */
    private boolean clickable = true, isFull;

    public void setAble(boolean clickable) {
        this.clickable = clickable;
    }

    public void setmOnStarChangeListener(OnStarChangeListener mOnStarChangeListener) {
        this.mOnStarChangeListener = mOnStarChangeListener;
    }

    public RJRatingBar(Context context) {
        this(context, null);
    }

    public RJRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RJRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The empty and selected images are required, so leaving either out throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

        int starEmptyId = ta.getResourceId(R.styleable.RatingBar_starEmptyRes, 0);
        if (starEmptyId == 0) {
            throw new IllegalArgumentException("请设置属性 starNormal");
        }
        mStarNormal = BitmapFactory.decodeResource(getResources(), starEmptyId);

        int starHalfId = ta.getResourceId(R.styleable.RatingBar_starHalfRes, 0);
        if (starHalfId != 0) {
            mStarHalf = BitmapFactory.decodeResource(getResources(), starHalfId);
        }
        int starFillId = ta.getResourceId(R.styleable.RatingBar_starSelectedRes, 0);
        if (starFillId == 0) {
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        mStarSelected = BitmapFactory.decodeResource(getResources(), starFillId);
        // 如果没有设置半形状的图片> 则使用选中的形状
        if (starHalfId == 0) {
            mStarHalf = mStarSelected;
        }
        mStartTotalNumber = ta.getInt(R.styleable.RatingBar_startTotalNumber, mStartTotalNumber);
        mSelectedNumber = ta.getFloat(R.styleable.RatingBar_selectedNumber, 0);

        mStartDistance = (int) ta.getDimension(R.styleable.RatingBar_starDistance, 0);
        mStarWidth = ta.getDimension(R.styleable.RatingBar_starWidth, 0);
        mStarHeight = ta.getDimension(R.styleable.RatingBar_starHeight, 0);

        isFull = ta.getBoolean(R.styleable.RatingBar_starIsFull, true);


        ta.recycle();

        // Uses the larger of starWidth and starHeight, so a non-square image is stretched. If both
        // are 0, the images keep their decoded size.
        int max = (int) Math.max(mStarWidth, mStarHeight);
        if (max > 0) {
            mStarNormal = resetBitmap(mStarNormal, max);
            mStarSelected = resetBitmap(mStarSelected, max);
            mStarHalf = resetBitmap(mStarHalf, max);
        }
        if (!isFull) {
            // Example: 3.2 gives HALF; 3 and 3.7 keep FULL.
            if (mSelectedNumber != (int) mSelectedNumber && mSelectedNumber <= (int) mSelectedNumber + 0.5f) {
                mStatus = Status.HALF;
            }
        }

    }

    /**
     * Filtered scaling to a size-by-size square.
     */
    public Bitmap resetBitmap(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }


    /**
     * Values outside 0 to the total are silently ignored. This also clears any half star, and it
     * does not call the listener.
     */
    public void setSelectedNumber(int selectedNumber) {
        if (selectedNumber < 0 || selectedNumber > mStartTotalNumber) {
            return;
        }
        mSelectedNumber = selectedNumber;
        mStatus = Status.FULL;
        invalidate();
    }

    public float getmSelectedNumber() {
        return mSelectedNumber;
    }

    /**
     * Counts of 0 or less are ignored. The layout is requested because the measured width depends
     * on the count.
     */
    public void setStartTotalNumber(int startTotalNumber) {
        if (startTotalNumber > 0) {
            mStartTotalNumber = startTotalNumber;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        // The measure specs are ignored. For example, five 40 px stars with 8 px spacing and no
        // padding give a width of 5*40 + 8*4 = 232.
        height = mStarNormal.getHeight() + getPaddingTop() + getPaddingBottom();
        width = (getPaddingLeft() + getPaddingRight() + mStarNormal.getWidth() * mStartTotalNumber + mStartDistance * (mStartTotalNumber - 1));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int mStartY;
        int mStartX;
        for (int i = 0; i < mStartTotalNumber; i++) {
            mStartX = getPaddingLeft();
            if (i > 0) {
                mStartX = getPaddingLeft() + (mStarNormal.getWidth() + mStartDistance) * i;
            }
            mStartY = getPaddingTop();
            // Slots below mSelectedNumber - 1 are fully lit, the next lit slot follows mStatus,
            // and the rest are empty.
            if (i < mSelectedNumber) {
                if (i < mSelectedNumber - 1) {
                    canvas.drawBitmap(mStarSelected, mStartX, mStartY, mPaint);
                } else {
                    if (mStatus == Status.FULL) {
                        canvas.drawBitmap(mStarSelected, mStartX, mStartY, mPaint);
                    } else {
                        canvas.drawBitmap(mStarHalf, mStartX, mStartY, mPaint);
                    }
                }
            } else
                canvas.drawBitmap(mStarNormal, mStartX, mStartY, mPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickable) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            // This is integer division of the whole view width, so padding and spacing are not
            // subtracted. For example, 232 / 5 gives 46.
            float slotWidth = getWidth() / mStartTotalNumber;
            // x = 100 gives 100/46 + 1 = 3.17, which becomes 3. A lift left of the view at x = -10
            // gives 0.78, which becomes 0.
            int realSelected = (int) (x / slotWidth + 1); //选中第几个星星
            realSelected = realSelected < 0 ? 0 : realSelected;
            realSelected = realSelected > mStartTotalNumber ? mStartTotalNumber : realSelected;

            Status status;

            // For x = 100, the offset is 100 - 46*2 = 8, which is not above 23, so the result is
            // HALF.
            float offsetInSlot = (x - slotWidth * (realSelected - 1));
            if (offsetInSlot > slotWidth * 0.5f) {
                status = Status.FULL;
            } else {
                status = Status.HALF;
            }

            if (isFull) {
                status = Status.FULL;
            }

            // Redraws and notifies only when the count or the half state actually changes.
            if (mSelectedNumber != realSelected || status != mStatus) {

                mSelectedNumber = realSelected;
                mStatus = status;
                invalidate();
                // The first argument subtracts 0.5 for a half star. The second is the zero-based
                // index of the last star, floored at 0. For example, 3 with HALF gives (2.5, 2).
                if (mOnStarChangeListener != null)
                    mOnStarChangeListener.OnStarChanged(Status.FULL == status ? mSelectedNumber : mSelectedNumber - 0.5f, (int) (mSelectedNumber - 1) >= 0 ? (int) (mSelectedNumber - 1) : 0);
            }

        }
        // Always returns true so the view keeps receiving the gesture up to ACTION_UP.
        return true;
    }


}
