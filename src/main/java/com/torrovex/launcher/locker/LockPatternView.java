/*
 * Draws a 3x3 grid of dots and turns one touch stroke into an ordered list of cells. ACTION_DOWN
 * clears and starts a stroke. Each ACTION_MOVE hit-tests with detectCell and adds unused cells
 * through addCell, which also adds a dot that was jumped over. ACTION_UP hands a copy of the list
 * to the listener, and ACTION_CANCEL clears it. mPattern keeps the order and mDrawLookup marks the
 * same cells for fast "already used" checks, so both are changed together. Each added cell starts
 * size and line animations on its CellState, and onDraw colours the path and dots by display mode
 * and progress.
 */
package com.torrovex.launcher.locker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util.AppUtils;

import java.util.ArrayList;

/**
 * A 3x3 grid of dots that the user connects with one stroke. The finished stroke is handed to the
 * OnPatternListener as the list of cells in the order they were reached.
 */
public class LockPatternView extends View {

    /**
     * onDraw treats only Wrong differently. Correct and Animate both use the path colour while
     * drawing and the success colour afterwards.
     */
    public enum DisplayMode { Correct, Animate, Wrong }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded();

        void onPatternDetected(ArrayList<Cell> pattern);
    }

    /** One dot of the grid; row and column count from 0. */
    public static final class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getIndex() {
            // Row-major index from 0 to 8: row 2, column 1 gives 7.
            return row * 3 + column;
        }
    }

    /** Animated drawing state of one dot. */
    public static final class CellState {
        public float size;
        /**
         * Float.MIN_VALUE is the starting value, and clearPattern restores it.
         */
        public float lineEndX = Float.MIN_VALUE;
        public float lineEndY = Float.MIN_VALUE;
        public ValueAnimator lineAnimator;
    }

    private final Cell[][] mCells = new Cell[3][3];
    private final CellState[][] mCellStates = new CellState[3][3];
    /**
     * True exactly for the cells in mPattern; it stops a cell from joining twice.
     */
    private final boolean[][] mDrawLookup = new boolean[3][3];
    /**
     * Each cell joins at most once, so nine entries are the most there can be.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    float mDotSize;
    float mDotSizeActivated;
    final Interpolator mFastOutSlowInInterpolator = new FastOutSlowInInterpolator();

    private final int mAspect;
    private final int mRegularColor;
    private final int mErrorColor;
    private final int mSuccessColor;
    private final int mPathColor;

    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mPatternInProgress;
    /**
     * Last touch point, -1 before any touch; the trailing segment and the line animations start
     * here.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.LockPatternView);
        // aspect: 0 square, 1 lock width, 2 lock height
        mAspect = a.getInt(0, 0);
        mErrorColor = a.getColor(1, Color.parseColor("#F4511E"));
        mPathColor = a.getColor(2, Color.WHITE);
        mRegularColor = a.getColor(3, Color.WHITE);
        mSuccessColor = a.getColor(4, Color.WHITE);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        // Dot diameters in px from dp: 12 dp idle and 28 dp when active, which is 24 and 56 px at
        // density 2. onDraw uses half of state.size as the radius.
        mDotSize = 12 * density;
        mDotSizeActivated = 28 * density;
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(6 * density);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mCells[row][column] = new Cell(row, column);
                mCellStates[row][column] = new CellState();
                mCellStates[row][column].size = mDotSize;
            }
        }
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mOnPatternListener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Running line animators are cancelled so they stop moving the line ends that are reset below.
     * The display mode also returns to Correct.
     */
    public void clearPattern() {
        mPattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mDrawLookup[row][column] = false;
                CellState state = mCellStates[row][column];
                if (state.lineAnimator != null) {
                    state.lineAnimator.cancel();
                }
                state.size = mDotSize;
                state.lineEndX = Float.MIN_VALUE;
                state.lineEndY = Float.MIN_VALUE;
            }
        }
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    private float cellWidth() {
        // Depends on getWidth, so it is 0 before layout and every cell centre then collapses onto
        // the padding.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    public float getCenterXForColumn(int column) {
        // Centre of a column: for a width of 300 and no padding, cells are 100 wide and column 2's
        // centre is 250.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    public float getCenterYForRow(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Aspect 0 makes a square from the smaller side. Aspect 1 keeps the width and caps the
        // height at it. Aspect 2 keeps the height and caps the width at it.
        if (mAspect == 0) {
            width = height = Math.min(width, height);
        } else if (mAspect == 1) {
            height = Math.min(width, height);
        } else if (mAspect == 2) {
            width = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    /** The cell under (x, y) when the point is near enough to its dot, else null. */
    private Cell detectCell(float x, float y) {
        // The hit radius is 35% of the smaller cell side, 35 px for 100 px cells. Squared
        // distances avoid a square root. Since 0.35 is below half a cell, hit circles never
        // overlap, so at most one cell matches and a stroke can pass between dots without picking
        // them up.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - getCenterXForColumn(column);
                float dy = y - getCenterYForRow(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return mCells[row][column];
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!mPattern.isEmpty()) {
            // A stroke that passes over the dot between two others takes it in as well.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A middle dot exists only when neither difference is ±1, so each is 0 or ±2. (0,0) to
            // (0,2) gives middle (0,1), and (0,0) to (2,2) gives (1,1). (0,0) to (2,1) has a
            // column difference of 1, so it adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                // signum times abs/2 is one step toward the new cell for a difference of 2 and no
                // step for 0.
                int midRow = last.row + Integer.signum(dRow) * (Math.abs(dRow) / 2);
                int midColumn = last.column + Integer.signum(dColumn) * (Math.abs(dColumn) / 2);
                // The first test rules out a "middle" equal to the last cell; the lookup test
                // skips a middle dot that is already used.
                if ((midRow != last.row || midColumn != last.column) && !mDrawLookup[midRow][midColumn]) {
                    // The middle dot is added first, keeping the order last, middle, new. It
                    // neighbours the last cell, so the recursion goes one level deep at most.
                    addCell(mCells[midRow][midColumn]);
                }
            }
        }
        mDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        // The listener hears of the cell only after it is in both mPattern and mDrawLookup.
        startCellActivatedAnimation(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded();
        }
    }

    private void startCellActivatedAnimation(Cell cell) {
        final CellState state = mCellStates[cell.row][cell.column];
        animateCellSize(this, mDotSize, mDotSizeActivated, mFastOutSlowInInterpolator, state,
                new CellActivationRunnable(this, state));
        // The line grows from the finger position to the dot's centre. On ACTION_DOWN that
        // position is set before addCell, so it starts at the touch point.
        float startX = mInProgressX;
        float startY = mInProgressY;
        float targetX = getCenterXForColumn(cell.column);
        float targetY = getCenterYForRow(cell.row);
        ValueAnimator lineAnimator = ValueAnimator.ofFloat(0, 1);
        lineAnimator.addUpdateListener(new LineEndAnimatorUpdateListener(this, state, startX, targetX, startY, targetY));
        lineAnimator.addListener(new LineAnimatorEndListener(state));
        lineAnimator.setInterpolator(mFastOutSlowInInterpolator);
        // The line animation lasts 100 ms, the same as the size animation.
        lineAnimator.setDuration(100);
        lineAnimator.start();
        state.lineAnimator = lineAnimator;
    }

    static void animateCellSize(LockPatternView view, float from, float to, Interpolator interpolator, CellState state) {
        // Same size animation, with no action at its end.
        animateCellSize(view, from, to, interpolator, state, null);
    }

    private static void animateCellSize(LockPatternView view, float from, float to, Interpolator interpolator,
                                        CellState state, Runnable endRunnable) {
        // Animates from one size to another over 100 ms with the given interpolator, running
        // endRunnable at the end when one is given.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new CellSizeAnimatorUpdateListener(view, state));
        if (endRunnable != null) {
            animator.addListener(new EndRunnableAnimatorListener(endRunnable));
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(100);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While input or the view is disabled, returning false lets the event go elsewhere.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes the previous drawing, including a Wrong display.
                clearPattern();
                mInProgressX = x;
                mInProgressY = y;
                mPatternInProgress = true;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternStart();
                }
                Cell hit = detectCell(x, y);
                if (hit != null) {
                    addCell(hit);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPatternInProgress) {
                    Cell cell = detectCell(x, y);
                    // Used cells are skipped; addCell may also add a dot that was jumped over.
                    if (cell != null && !mDrawLookup[cell.row][cell.column]) {
                        addCell(cell);
                    }
                    // Tracks the finger for the trailing segment drawn in onDraw.
                    mInProgressX = x;
                    mInProgressY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    // A stroke that touched no dot gets onPatternStart but no result. The listener
                    // gets a copy, so a later clearPattern does not empty its list.
                    if (!mPattern.isEmpty() && mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPatternInProgress) {
                    mPatternInProgress = false;
                    // A cancelled stroke is thrown away and reported as cleared, never as
                    // detected.
                    clearPattern();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                return true;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong wins; otherwise the path colour is used while drawing and the success colour once
        // the finger is up.
        int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? mErrorColor
                : mPatternInProgress ? mPathColor : mSuccessColor;
        if (mPattern.size() > 0) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterXForColumn(cell.column);
                float cy = getCenterYForRow(cell.row);
                if (i == 0) {
                    mPath.moveTo(cx, cy);
                } else {
                    mPath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                // While drawing, the path runs on from the last dot to the finger.
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            mPathPaint.setColor(activeColor);
            // setAlpha comes after setColor because setColor replaces the alpha, leaving the path
            // half transparent over the dots.
            mPathPaint.setAlpha(128);
            canvas.drawPath(mPath, mPathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                CellState state = mCellStates[row][column];
                // Used dots take the active colour; the rest keep the regular one.
                mDotPaint.setColor(mDrawLookup[row][column] ? activeColor : mRegularColor);
                canvas.drawCircle(getCenterXForColumn(column), getCenterYForRow(row), state.size / 2f, mDotPaint);
            }
        }
    }
}
