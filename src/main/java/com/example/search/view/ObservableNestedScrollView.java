/*
 * A vertical scroll view that reports scroll offset changes and over-scroll drags to optional
 * listeners. onInterceptTouchEvent and onTouchEvent share downX and downY as the drag origin.
 * Interception takes over a mostly vertical drag once the content is at an end, and onTouchEvent
 * then compares each move with that origin. While a drag pushes past the top or bottom, a copy of
 * the first such move is kept and passed along with every later move. The copy is recycled when
 * the drag ends or turns back.
 */
package com.example.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ObservableNestedScrollView extends androidx.core.widget.NestedScrollView {

    public interface ScrollListener {
        /**
         * Called after each scroll change with the new and old left and top offsets, as received
         * by onScrollChanged.
         */
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OverScrollListener {
        void onOverScrollTop(MotionEvent downEvent, MotionEvent moveEvent);

        void onOverScrollBottom(MotionEvent downEvent, MotionEvent moveEvent);
    }

    public ObservableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Set once from the platform's scaled touch slop for this context, so the drag threshold
     * follows screen density.
     */
    private float touchSlop;

    public float getTouchSlop() {
        return touchSlop;
    }

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    private OverScrollListener overScrollListener;
    private MotionEvent topEvent;
    /**
     * Copies obtained from MotionEvent.obtain that this view owns. Each is recycled once and then
     * set to null, which the up, cancel and turn-back paths do.
     */
    private MotionEvent bottomEvent;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        // Just record the position of the down
        boolean consume = super.onInterceptTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                downX = downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                MotionEvent ev = e;
                float curX = ev.getX() - downX;
                float curY = ev.getY() - downY;
                // Takes over a move that drifts less than touchSlop sideways but more than
                // touchSlop vertically while the content is at its top or bottom, whatever the
                // drag direction. Example: slop 8, down at (50, 100), move to (53, 120): sideways
                // 3, vertical 20, so at the top this returns true and the drag goes to
                // onTouchEvent.
                if (Math.abs(curX) < touchSlop
                        && Math.abs(curY) > touchSlop
                        && (!canScrollVertically(-1) || !canScrollVertically(1))) {
                    return true;
                } else {
                    return consume;
                }
        }
        return consume;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /**
     * The drag origin, written by both touch methods on ACTION_DOWN. Interception resets it to 0
     * on up or cancel.
     */
    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = super.onTouchEvent(ev);
        float curX = ev.getX();
        float curY = ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = ev.getX(); // to intecept horizontal scroll
                downY = ev.getY(); // to intecept vertical scroll
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (topEvent != null) topEvent.recycle();
                topEvent = null;
                if (bottomEvent != null) bottomEvent.recycle();
                bottomEvent = null;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down from the origin.
                // canScrollVertically(-1) being false means the content is already at its top, so
                // together they mark a pull past the top.
                float deltaY = curY - downY;
                if (!canScrollVertically(-1) && deltaY > 0) {
                    if (topEvent == null) {
                        // Only the first over-scroll move is copied, so the listener gets the same
                        // start event for the whole pull.
                        topEvent = MotionEvent.obtain(ev);
                    }
                    if (overScrollListener != null)
                        overScrollListener.onOverScrollTop(topEvent, ev);
                } else {
                    // Once the pull stops matching, the start copy is released so that a later
                    // pull starts fresh.
                    if (topEvent != null) topEvent.recycle();
                    topEvent = null;
                }

                if (!canScrollVertically(1) && deltaY < 0) {
                    if (bottomEvent == null) {
                        bottomEvent = MotionEvent.obtain(ev);
                    }
                    if (overScrollListener != null) {
                        overScrollListener.onOverScrollBottom(bottomEvent, ev);
                    }
                } else {
                    if (bottomEvent != null) bottomEvent.recycle();
                    bottomEvent = null;
                }
                // Every move returns true whatever the base class returned, so this view keeps
                // receiving the rest of the gesture.
                return true;
        }

        return consume;
    }
}
