/*
 * Lays its children out in a horizontal strip, each one view-width apart, and shows one at a time
 * by scrolling the group itself rather than moving the children. onInterceptTouchEvent takes over
 * a gesture once the finger moves sideways past the touch slop. onTouchEvent then scrolls with the
 * finger and, on release, hands the chosen page to snapToPage. currentPage is the state that
 * layout and touch share: onLayout scrolls back to it, so the shown page stays put when the size
 * changes.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages (PageLayout) side by side, one page wide each; a horizontal swipe moves one page and the
 * scrubber jumps to a page with snapToPage.
 */
public class PagedView extends ViewGroup {
    private int currentPage;
    private float downX;
    /**
     * Scroll offset at the down event; each move is applied relative to it, so a drag starts from
     * wherever the strip already was.
     */
    private int downScrollX;
    private boolean dragging;
    private final int touchSlop;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Swipes on the parent (outside the grid) page too. */
    public void attachParent(View parent) {
        // The parent's events reach onTouchEvent in the parent's coordinates, and the listener
        // returns whatever onTouchEvent returns.
        parent.setOnTouchListener((v, event) -> onTouchEvent(event));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void snapToPage(int page) {
        // Clamps to the children: with 3 pages, 5 becomes 2 and -1 becomes 0; with no children the
        // bound is -1, and max then gives 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Jumps straight to the page; there is no animation.
        scrollTo(currentPage * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        // AT_MOST lets a child be shorter than the group, while every child gets exactly the inner
        // width.
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages are spaced by the group's full width, padding included; with width 1080 the
            // third child starts at 2160 plus the left padding.
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        // Scrolls again because a new width moves every page's position.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScrollX = getScrollX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            // Once this returns true, the rest of the gesture goes to onTouchEvent. The down was
            // only seen here, which is why downX is also recorded above.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScrollX = getScrollX();
                // Returning true on down is what makes the later moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left gives a positive offset and scrolls forward. There is no clamp
                // here, so the strip can pass the first or last page until release.
                scrollTo(downScrollX + (int) (downX - event.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = downX - event.getX();
                int page = currentPage;
                // A release must travel more than a quarter width to turn a page. With width 1080,
                // 300 px moves one page and 200 px snaps back. Only one page moves per gesture.
                if (Math.abs(dx) > getWidth() / 4f) {
                    page += dx > 0 ? 1 : -1;
                }
                snapToPage(page);
                dragging = false;
                return true;
        }
        return false;
    }
}
