/*
 * Places item views on a grid of equal cells and answers which cells are free. CellLayout measures
 * itself, derives mCellWidth and mCellHeight from its size minus padding, then measures and lays
 * out its single child, the inner container, inside the padding. The container reads those cell
 * sizes to size and place each item by the cell and span in its LayoutParams. addViewToCell takes
 * the cells as given, so callers check them first with isRegionVacant or findVacantCell.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the grid: countX x countY cells. The items sit in its ShortcutAndWidgetContainer, each in the
 * cells its LayoutParams name (cellX, cellY, spanX x spanY).
 */
public class CellLayout extends ViewGroup {
    /**
     * Set in onMeasure and read by the inner container during its measure and layout, so they hold
     * only after this view is measured.
     */
    public int mCellWidth;
    public int mCellHeight;
    /**
     * Counts start at 1 so that the cell-size divisions in onMeasure have a non-zero divisor
     * before setGridSize is called.
     */
    private int mCountX = 1;
    private int mCountY = 1;
    private final ShortcutAndWidgetContainer mShortcutsAndWidgets;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        addView(mShortcutsAndWidgets);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return mShortcutsAndWidgets;
    }

    public void addViewToCell(View child, int cellX, int cellY) {
        addViewToCell(child, cellX, cellY, 1, 1);
    }

    public void addViewToCell(View child, int cellX, int cellY, int spanX, int spanY) {
        LayoutParams lp = new LayoutParams(cellX, cellY);
        lp.cellHSpan = spanX;
        lp.cellVSpan = spanY;
        mShortcutsAndWidgets.addView(child, lp);
    }

    public void removeAllItems() {
        mShortcutsAndWidgets.removeAllViews();
    }

    /** Whether the cells of that span are inside the grid and hold no item. */
    public boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY) {
        // A region reaching past the last column or row, or starting before the first, is never
        // vacant.
        if (cellX < 0 || cellY < 0 || cellX + spanX > mCountX || cellY + spanY > mCountY) {
            return false;
        }
        for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) mShortcutsAndWidgets.getChildAt(i).getLayoutParams();
            // Two rectangles overlap when each starts before the other ends on both axes. Example:
            // an item at 1,1 spanning 2x1 covers columns 1 and 2 of row 1; asking for 2,1 with
            // span 1x1 passes all four tests and is occupied, while asking for 3,1 fails 3 < 3 and
            // is free.
            if (cellX < lp.cellX + lp.cellHSpan && lp.cellX < cellX + spanX
                    && cellY < lp.cellY + lp.cellVSpan && lp.cellY < cellY + spanY) {
                return false;
            }
        }
        return true;
    }

    /** The first cell, row by row, where an item of that span fits; null when none does. */
    public int[] findVacantCell(int spanX, int spanY) {
        // Rows outside, columns inside, so the top-left-most fit wins and row 0 is filled before
        // row 1.
        for (int y = 0; y < mCountY; y++) {
            for (int x = 0; x < mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Sizing from content happens when either size is unspecified or the width is at-most; an
        // at-most height alone keeps the given size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // wrapped (an open folder): cells as large as the largest item needs, at least a folder cell
            DeviceProfile grid = LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext());
            int cellWidth = grid.folderCellWidthPx;
            int cellHeight = grid.folderCellHeightPx;
            for (int i = 0; i < mShortcutsAndWidgets.getChildCount(); i++) {
                View child = mShortcutsAndWidgets.getChildAt(i);
                // Children are measured unconstrained only to find the tallest; only heights raise
                // the cell size, so the cell width stays the folder cell width.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
            // Example: 3 columns, folder cells 200 wide and 10 px padding on each side give a
            // width of 620, and the division below gets back 200 per cell.
            width = cellWidth * mCountX + getPaddingLeft() + getPaddingRight();
            height = cellHeight * mCountY + getPaddingTop() + getPaddingBottom();
        }
        // Integer division: any remainder pixels stay unused at the right and bottom edges.
        mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
        mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
        mShortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mShortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;

        public LayoutParams(int cellX, int cellY) {
            // The container never reads these MATCH_PARENT sizes; it sizes each child from its
            // span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }

    /** The items of a page, each laid out over its cells. */
    public class ShortcutAndWidgetContainer extends ViewGroup {
        ShortcutAndWidgetContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(mCellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mCellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // Positions are relative to the container, which CellLayout already offsets by its
                // padding.
                int left = lp.cellX * mCellWidth;
                int top = lp.cellY * mCellHeight;
                child.layout(left, top, left + mCellWidth * lp.cellHSpan, top + mCellHeight * lp.cellVSpan);
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            // Measure and layout cast every child's params to CellLayout.LayoutParams, the only
            // type this check accepts.
            return p instanceof CellLayout.LayoutParams;
        }
    }
}
