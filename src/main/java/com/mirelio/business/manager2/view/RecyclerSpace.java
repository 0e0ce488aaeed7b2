/*
 * getItemOffsets reserves the gap under each item and onDraw paints it; both ask isLast, so the
 * last item gets neither space nor bar. The setters change itemSize, the colour and leftRight,
 * which the next layout and draw pass read. Without setters the gap is 1 px of #EEEEEE across the
 * full inner width.
 */
package com.mirelio.business.manager2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for a vertical list (every caller passes RecyclerView.VERTICAL) that leaves a
 * gap of itemSize px below every item but the last and fills it with itemColor. leftRight insets
 * the coloured part from both ends of the gap.
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private int itemSize = 1;
    private int leftRight = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSpace(Context context, int orientation) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setItemColor(int color) {
        paint.setColor(color);
    }

    public void setLeftRight(int leftRight) {
        this.leftRight = leftRight;
    }

    /**
     * A view without an adapter position (for example one being removed) or a parent without an
     * adapter also counts as last and gets no gap. With 5 items, positions 0 to 3 get a gap and
     * position 4 does not.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : itemSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = parent.getPaddingLeft() + leftRight;
            // leftRight is taken off both ends: width 1080, no padding and leftRight 30 draw the
            // bar from x 30 to 1050.
            int right = parent.getWidth() - parent.getPaddingRight() - leftRight;
            // The bar starts below the child's bottom margin and follows its translationY, so it
            // moves with the item while it is animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + itemSize, paint);
        }
    }
}
