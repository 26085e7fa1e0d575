/*
 * Shows which cells of a LockPatternView pattern are used, without their order. setIndicator
 * copies the cells into the selected grid, and onDraw paints filled dots for marked cells and
 * outlined rings for the rest.
 */
package com.example.cx.psofficialvisitor.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.cx.psofficialvisitor.R;

import java.util.List;

/**
 * Small 3×3 preview of the pattern chosen so far (shown above the pad while a new gesture is
 * set up).
 */
public class LockPatternIndicator extends View {

    private static final int SIZE = 3;

    /**
     * Indexed [row][column]; Cell rows and columns are always 0..2, so lookups stay in bounds.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.grey_a5a5a5);
        selectedColor = ContextCompat.getColor(context, R.color.baseColor);
        // Sets a 1 dp outline for the unmarked rings.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** Every cell back to unselected. */
    public void setDefaultIndicator() {
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        invalidate();
    }

    /** Marks the cells of {@code pattern}; null shows none. */
    public void setIndicator(List<LockPatternView.Cell> pattern) {
        // Wiped first so cells of the previous pattern do not linger; an empty list therefore
        // shows none.
        setDefaultIndicator();
        if (pattern == null) {
            return;
        }
        for (LockPatternView.Cell cell : pattern) {
            selected[cell.getRow()][cell.getColumn()] = true;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (36 * getResources().getDisplayMetrics().density);
        // Square of the smaller resolved side, 36 dp when unconstrained.
        int side = Math.min(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / (float) SIZE;
        float ch = getHeight() / (float) SIZE;
        // Each cell is a third of the side and the radius is 30% of a cell: a 108 px side gives 36
        // px cells and r = 10.8.
        float r = Math.min(cw, ch) * 0.3f;
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                boolean on = selected[row][col];
                paint.setColor(on ? selectedColor : normalColor);
                // The style changes from cell to cell, so each circle sets both colour and style.
                paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cw * (col + 0.5f), ch * (row + 0.5f), r, paint);
            }
        }
    }
}
