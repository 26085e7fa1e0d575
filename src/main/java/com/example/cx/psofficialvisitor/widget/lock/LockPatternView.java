/*
 * Builds a gesture pattern from touches and keeps it in two matching forms, the ordered pattern
 * list and the selected grid. Each touch point goes through detectAndAdd, which hit-tests it
 * against the cell circles and hands a free cell to addCell; addCell also takes any cell jumped
 * over. On release the listener gets a copy of the list. The cells stay drawn until the next
 * touch-down, a cancel, or the delayed clear queued by postClearPatternRunnable. setPattern
 * changes only the colour of used cells and lines.
 */
package com.example.cx.psofficialvisitor.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.cx.psofficialvisitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 gesture-lock pad: the finger links cells into a pattern; on release the listener gets the
 * ordered cells. The caller decides how the finished pattern is shown (DEFAULT or ERROR).
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;

    /**
     * One cell of the grid. Instances are shared (see {@link #of}), so equal cells are the same
     * object and lists of cells compare cell by cell.
     */
    public static final class Cell {
        /**
         * All nine cells are built once; of() returns these instances and throws
         * ArrayIndexOutOfBoundsException for a row or column outside 0..2.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int r = 0; r < SIZE; r++) {
                for (int c = 0; c < SIZE; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** 0..8, row by row. */
        public int getIndex() {
            // For example, (1,2) gives 5 and (2,0) gives 6.
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        /**
         * Receives a copy in drawing order, never an empty list.
         */
        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Always changed together with selected, which answers "already used" by row and column, so
     * each cell is in the list at most once.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    /**
     * True from the first cell hit until release or clear. While it is true, onPatternStart fires
     * only once per gesture and onDraw shows the line to the finger.
     */
    private boolean inProgress;
    private float touchX, touchY;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;
    private final int errorColor;

    /**
     * Kept as one instance so removeCallbacks can find and drop a queued clear.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.grey_a5a5a5);
        selectedColor = ContextCompat.getColor(context, R.color.baseColor);
        errorColor = ContextCompat.getColor(context, R.color.red_f4333c);
        cellPaint.setStyle(Paint.Style.STROKE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        float density = getResources().getDisplayMetrics().density;
        cellPaint.setStrokeWidth(2 * density);
        linePaint.setStrokeWidth(4 * density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Shows the current pattern in the given mode. */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // Back to DEFAULT so an error colour does not carry into the next gesture.
        displayMode = DisplayMode.DEFAULT;
        inProgress = false;
        invalidate();
    }

    /** Clears the shown pattern after {@code delayMillis}. */
    public void postClearPatternRunnable(long delayMillis) {
        // Drops any queued clear first, so calling again restarts the delay instead of queueing a
        // second clear.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delayMillis);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (280 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        // Square of the smaller resolved side; 280 dp where the parent sets no size.
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // Padding is excluded: a view 300 px wide with 15 px padding on each side gives 90 px
        // cells.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        // With that padding, column 2 centres at 15 + 90 × 2.5 = 240.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius() {
        // Circles span 60% of a cell, so neighbours never touch and at most one circle contains
        // any point.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /** The cell whose circle contains (x, y), or null. */
    private Cell hitCell(float x, float y) {
        float r = radius();
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                float dx = x - centerX(col);
                float dy = y - centerY(row);
                // Comparing the squared distance with r² avoids a square root; points between
                // circles hit nothing.
                if (dx * dx + dy * dy <= r * r) {
                    return Cell.of(row, col);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A straight jump over a cell (same row, column or diagonal, two steps) takes the
            // cell in between too, if it is still free.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.getRow() - last.getRow();
            int dc = cell.getColumn() - last.getColumn();
            // Matches a two-step jump along a row, column or diagonal: (0,0) to (0,2) takes (0,1),
            // and (0,0) to (2,2) takes (1,1), but (0,0) to (2,1) takes nothing. Both steps being 0
            // cannot happen, since the new cell is free.
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                Cell middle = Cell.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
                // A middle cell already used is passed over, not added twice; a free one goes in
                // before the new cell to keep drawing order.
                if (!selected[middle.getRow()][middle.getColumn()]) {
                    selected[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    private void detectAndAdd(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        // The gesture starts at the first cell hit, so a touch-down on empty space raises no
        // onPatternStart.
        if (!inProgress) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled pad consumes no touches and keeps its pattern.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The queued clear is dropped before the old pattern is wiped, so it cannot erase
                // the new gesture later.
                removePostClearPatternRunnable();
                clearPattern();
                touchX = event.getX();
                touchY = event.getY();
                detectAndAdd(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last event are checked too, so a fast swipe still
                // catches cells it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAdd(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                detectAndAdd(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                detectAndAdd(event.getX(), event.getY());
                if (!pattern.isEmpty()) {
                    // Hides the line to the finger; the cells stay shown until cleared.
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternComplete(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Wiped without telling the listener.
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = displayMode == DisplayMode.ERROR ? errorColor : selectedColor;
        float r = radius();
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                boolean on = selected[row][col];
                cellPaint.setColor(on ? activeColor : normalColor);
                // Reset for each cell because the dot below leaves the paint on FILL.
                cellPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX(col), centerY(row), r, cellPaint);
                if (on) {
                    cellPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(col), centerY(row), r / 3, cellPaint);
                }
            }
        }
        linePaint.setColor(activeColor);
        // One segment per consecutive pair: three cells give two lines.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
    }
}
