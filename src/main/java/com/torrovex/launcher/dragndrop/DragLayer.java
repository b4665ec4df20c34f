package com.torrovex.launcher.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Insettable;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;

/**
 * The root of the home screen: it hands the window insets on to the views that keep clear of the bars, holds
 * the floating views (popup, open folder) at the positions their LayoutParams give, and closes the top one
 * when a touch lands outside it.
 */
public class DragLayer extends FrameLayout implements Insettable {
    private final Rect mInsets = new Rect();
    private final Rect mHitRect = new Rect();
    private float mLastTouchX;
    private float mLastTouchY;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Insettable) {
                ((Insettable) child).setInsets(insets);
            }
        }
    }

    public Rect getInsets() {
        return mInsets;
    }

    /** Where the last touch went down, in this layer's coordinates. */
    public float getLastTouchX() {
        return mLastTouchX;
    }

    public float getLastTouchY() {
        return mLastTouchY;
    }

    /** Fills r with the bounds of the descendant in this layer's coordinates; returns its scale. */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        int[] coord = new int[2];
        float scale = Utilities.getDescendantCoordRelativeToAncestor(descendant, this, coord, false);
        r.set(coord[0], coord[1], (int) (coord[0] + scale * descendant.getMeasuredWidth()),
                (int) (coord[1] + scale * descendant.getMeasuredHeight()));
        return scale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            AbstractFloatingView topView = AbstractFloatingView.getTopOpenView(Launcher.getLauncher(getContext()));
            if (topView != null) {
                getDescendantRectRelativeToSelf(topView, mHitRect);
                if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    topView.close(true);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
