package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView with a GridLayoutManager: a 1px line of the given color between
 * neighbouring cells, none along the outer edges of the grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerSize = 1;
    private final int orientation;

    /**
     * @param orientation GridLayoutManager.VERTICAL or HORIZONTAL, the grid's scroll direction
     * @param colorResId  color resource of the lines
     */
    public DividerGridItemDecoration(Context context, int orientation, int colorResId) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, colorResId));
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        // Cells run across the spans, and lines of spanCount cells follow each other along the
        // scroll direction.
        boolean lastInLine = (position + 1) % spanCount == 0;
        int lines = (itemCount + spanCount - 1) / spanCount;
        boolean inLastLine = position / spanCount == lines - 1;
        int across = lastInLine ? 0 : dividerSize;
        int along = inLastLine ? 0 : dividerSize;
        if (orientation == GridLayoutManager.VERTICAL) {
            outRect.set(0, 0, across, along);
        } else {
            outRect.set(0, 0, along, across);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            // Bottom line, as wide as the cell plus its right line so the crossings are filled.
            if (offsets.bottom > bottom) {
                c.drawRect(left, bottom, offsets.right, offsets.bottom, paint);
            }
            // Right line.
            if (offsets.right > right) {
                c.drawRect(right, top, offsets.right, bottom, paint);
            }
        }
    }
}
