package com.belnerel.newproductdytt.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3×3 gesture grid. A drag joins the cells it passes, in order, into a pattern that is reported
 * when the finger lifts; a cell skipped over in a straight line is joined too.
 */
public class LockPatternView extends View {

    public enum DisplayMode { DEFAULT, ERROR }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    public static class Cell {
        final int row, column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** 0 to 8, row by row from the top left. */
        public int getIndex() {
            return row * 3 + column;
        }
    }

    private static final int RING_COLOR = 0xFFBBBBBB, DEFAULT_COLOR = 0xFF3F8EF0, ERROR_COLOR = 0xFFE53935;
    /**
     * The nine cells are made once and reused. Cell does not override equals, so pattern.contains
     * compares them by identity.
     */
    private final Cell[] cells = new Cell[9];
    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener onPatternListener;
    private boolean drawing;
    private float touchX, touchY;

    /**
     * Clears both the pattern and the error colour.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            pattern.clear();
            displayMode = DisplayMode.DEFAULT;
            invalidate();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Cell(i / 3, i % 3);
        }
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /** Shows the pattern drawn so far in the given mode. */
    public void setPattern(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /** Clears the pattern after the delay, unless removePostClearPatternRunnable comes first. */
    public void postClearPatternRunnable(long delayMillis) {
        // Removing first keeps at most one clear pending. A second call restarts the delay instead
        // of queueing another clear.
        removeCallbacks(clearPatternRunnable);
        postDelayed(clearPatternRunnable, delayMillis);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(clearPatternRunnable);
    }

    private float cellSize() {
        // The grid is a square on the shorter side, split into thirds and centred in the view.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(Cell cell) {
        // For example, at width 300 and height 400: the cell is 100, column 1 centres at x 150,
        // and row 0 centres at y 50 + 50 = 100.
        return (getWidth() - 3 * cellSize()) / 2 + (cell.column + 0.5f) * cellSize();
    }

    private float centerY(Cell cell) {
        return (getHeight() - 3 * cellSize()) / 2 + (cell.row + 0.5f) * cellSize();
    }

    private void addCellAt(float x, float y) {
        for (Cell cell : cells) {
            // A point hits a cell within 35% of a cell size from its centre, a little beyond the
            // ring drawn at 30%. Cells already in the pattern are skipped, so each cell appears at
            // most once, and a point adds at most one hit cell.
            if (!pattern.contains(cell) && Math.hypot(x - centerX(cell), y - centerY(cell)) < cellSize() * 0.35f) {
                if (!pattern.isEmpty()) {
                    Cell last = pattern.get(pattern.size() - 1);
                    // Both sums are even only when the two cells are zero or two apart on each
                    // axis, so a cell lies exactly between them. For example, (0,0) to (2,2) adds
                    // (1,1), index 4, and (0,0) to (0,2) adds (0,1). Neighbours and knight moves
                    // add nothing.
                    if ((last.row + cell.row) % 2 == 0 && (last.column + cell.column) % 2 == 0) {
                        Cell middle = cells[(last.row + cell.row) / 2 * 3 + (last.column + cell.column) / 2];
                        // A middle cell that is already in the pattern is passed over, not added
                        // again.
                        if (!pattern.contains(middle)) {
                            pattern.add(middle);
                        }
                    }
                }
                pattern.add(cell);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any earlier pattern and any error colour.
                pattern.clear();
                displayMode = DisplayMode.DEFAULT;
                drawing = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical samples are fed in order, so a fast drag does not skip cells it
                // passed between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A final cell can still be hit at the lift point.
                addCellAt(event.getX(), event.getY());
                drawing = false;
                // A touch that hit no cell reports nothing, although onPatternStart was already
                // called. The listener gets a copy, so later clearing of the view's list does not
                // reach it.
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternComplete(new ArrayList<Cell>(pattern));
                }
                break;
            // A cancelled gesture is cleared without being reported.
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                pattern.clear();
                break;
        }
        // The latest finger position is the end of the trailing line while drawing.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.ERROR ? ERROR_COLOR : DEFAULT_COLOR;
        // Rings are 30% of a cell; a selected cell also gets a filled dot a third of that size.
        float radius = cellSize() * 0.3f;
        paint.setStrokeWidth(2 * density);
        for (Cell cell : cells) {
            boolean selected = pattern.contains(cell);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(selected ? color : RING_COLOR);
            canvas.drawCircle(centerX(cell), centerY(cell), radius, paint);
            if (selected) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(cell), centerY(cell), radius / 3, paint);
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < pattern.size(); i++) {
            if (i == 0) {
                path.moveTo(centerX(pattern.get(i)), centerY(pattern.get(i)));
            } else {
                path.lineTo(centerX(pattern.get(i)), centerY(pattern.get(i)));
            }
        }
        // While the finger is down, the line runs on from the last cell to the finger.
        if (drawing) {
            path.lineTo(touchX, touchY);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(3 * density);
        canvas.drawPath(path, paint);
    }
}
