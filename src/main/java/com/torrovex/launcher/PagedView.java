/*
 * Lays its children out as equal-width pages in one horizontal row and shows one at a time by
 * scrolling the view to that page's offset. setCurrentPage clamps the index, scrolls and rebuilds
 * the dot indicator. Layout, page rebuilds and child removal all come back to mCurrentPage, so it
 * is the state they share. A touch is claimed in onInterceptTouchEvent once it moves past the
 * paging slop, and onTouchEvent turns the lift into a one-page step.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.util.AppUtils;

/**
 * Pages side by side, one on screen at a time; a horizontal swipe moves to the next or previous page.
 * The page indicator (attr pageIndicator, a view of the parent) shows one dot per page.
 */
public abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    private final int mPageIndicatorViewId;
    private final int mTouchSlop;
    private ViewGroup mPageIndicator;
    private int mPageSpacing;
    protected int mCurrentPage;
    private float mDownX;
    private boolean mIsBeingDragged;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, AppUtils.PagedView, defStyle, 0);
        // Index 0 is the first attribute of the styleable; -1 when it is absent means
        // initParentViews looks up no indicator.
        mPageIndicatorViewId = a.getResourceId(0, -1);
        a.recycle();
        // The horizontal distance in pixels a finger must travel before a touch counts as a page
        // swipe.
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // Listening to its own hierarchy keeps the dot count in step with pages added or removed.
        setOnHierarchyChangeListener(this);
    }

    /** A page whose items are filled by syncPageItems. */
    public interface Page {
        int getPageChildCount();

        void removeAllViewsOnPage();
    }

    /** Builds the pages again: syncPages makes them, syncPageItems fills each; then shows currentPage. */
    public void invalidatePageData(int currentPage) {
        // All pages are built before any is filled, so syncPageItems sees the final page count.
        syncPages();
        for (int i = 0; i < getChildCount(); i++) {
            syncPageItems(i, true);
        }
        // Only the lower bound is clamped here; setCurrentPage also caps the index at the last
        // page.
        setCurrentPage(Math.max(0, currentPage));
    }

    /** Pages that build their items themselves make the pages here. */
    public void syncPages() {
    }

    public void syncPageItems(int page, boolean immediate) {
    }

    /**
     * Page 3 gives 2 and page 0 gives 0: the left neighbour, or the page itself at the start.
     */
    protected int getAssociatedLowerPageBound(int page) {
        return Math.max(0, page - 1);
    }

    /**
     * With 3 pages, page 0 gives 1 and page 2 gives 2, so with the lower bound this spans at most
     * three pages.
     */
    protected int getAssociatedUpperPageBound(int page) {
        return Math.min(getChildCount() - 1, page + 1);
    }

    protected void getEdgeVerticalPosition(int[] result) {
    }

    /** Finds the page indicator among the parent's views. */
    public void initParentViews(View parent) {
        // Until this runs, mPageIndicator is null and updatePageIndicator returns at once.
        if (mPageIndicatorViewId > -1) {
            mPageIndicator = parent.findViewById(mPageIndicatorViewId);
            updatePageIndicator();
        }
    }

    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        requestLayout();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int page) {
        // Clamped to 0..childCount-1; with no children the outer max keeps it at 0.
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Page i starts i*(width+spacing) to the right, e.g. width 1080, spacing 20, page 2
        // scrolls to x 2200.
        scrollTo(mCurrentPage * (getMeasuredWidth() + mPageSpacing), 0);
        updatePageIndicator();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        updatePageIndicator();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // When removal leaves the index past the last page, it moves to the last one; the scroll
        // waits for the next layout or setCurrentPage.
        if (mCurrentPage >= getChildCount()) {
            mCurrentPage = Math.max(0, getChildCount() - 1);
        }
        updatePageIndicator();
    }

    private void updatePageIndicator() {
        if (mPageIndicator == null) {
            return;
        }
        // Dots are rebuilt from scratch each time, so their count follows the page count and only
        // the current page's dot stands out.
        mPageIndicator.removeAllViews();
        int size = Utilities.pxFromDp(6, getResources().getDisplayMetrics());
        for (int i = 0; i < getChildCount(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == mCurrentPage ? 0xFFFFFFFF : 0x66FFFFFF);
            dot.setBackground(shape);
            MarginLayoutParams lp = new MarginLayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot's width between neighbours.
            lp.leftMargin = lp.rightMargin = size / 2;
            mPageIndicator.addView(dot, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages step by the full width plus spacing, the same step setCurrentPage scrolls by.
            int left = i * (pageWidth + mPageSpacing) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // Re-applies the current page's scroll after every layout, since a size or spacing change
        // moves the page offsets.
        scrollTo(mCurrentPage * (pageWidth + mPageSpacing), 0);
    }

    /** A swipe to the right from the left edge of the first page, where no page lies to the left. */
    protected void onSwipeFromLeftEdgeOnFirstPage() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because an intercepted touch reaches onTouchEvent without this
                // down, which went to a child.
                mDownX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested, so a vertical drag stays with the child.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                break;
        }
        // True takes the rest of the gesture from the child; it stays true until the next down or
        // up.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Claiming a down on empty space makes this view receive that touch's move and up
                // events.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop) {
                    // from within 48dp of the left edge, as a sliding menu's margin takes it
                    if (dx > 0 && mCurrentPage == 0 && mDownX < Utilities.pxFromDp(48, getResources().getDisplayMetrics())) {
                        onSwipeFromLeftEdgeOnFirstPage();
                    }
                    // A left swipe (negative dx) moves to the next page, a right swipe to the
                    // previous; the clamp keeps a right swipe on page 0 on page 0.
                    setCurrentPage(mCurrentPage + (dx < 0 ? 1 : -1));
                }
                mIsBeingDragged = false;
                return true;
        }
        return true;
    }
}
