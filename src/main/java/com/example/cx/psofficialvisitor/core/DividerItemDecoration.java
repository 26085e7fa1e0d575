package com.example.cx.psofficialvisitor.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines for the app's lists: {@link #LIST} draws a line below each row, {@link #COLUMNS}
 * one right of each item, {@link #GRID} both.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int LIST = 0;
    public static final int COLUMNS = 1;
    public static final int GRID = 2;
    /**
     * ARGB with full alpha, used when no colour is given.
     */
    private static final int DEFAULT_COLOR = 0xffeeeeee;

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 1, DEFAULT_COLOR);
    }

    /** @param colorRes a colour resource for a 1 px line */
    public DividerItemDecoration(Context context, int orientation, int colorRes) {
        this(context, orientation, 1, ContextCompat.getColor(context, colorRes));
    }

    /** @param size line thickness in px; @param color ARGB colour of the line */
    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves size px on the right unless LIST, and at the bottom unless COLUMNS. For
        // example, GRID with size 2 adds 2 px right of and below each item.
        outRect.set(0, 0, orientation == LIST ? 0 : size, orientation == COLUMNS ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached (visible) children are drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The cast holds because every child of a RecyclerView has RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation != COLUMNS) {
                // Starts past the bottom margin, inside the space getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                // In GRID the horizontal line is longer by size, so it meets the vertical line at
                // the corner.
                c.drawRect(child.getLeft(), top, child.getRight() + (orientation == GRID ? size : 0), top + size, paint);
            }
            if (orientation != LIST) {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            }
        }
    }
}
