/*
 * onMeasure and onLayout walk the visible children with the same wrap rule. A child starts a new
 * row when its row already holds something and its width plus margins would cross the usable
 * width, so a child wider than the row sits alone on its own row. Measuring adds up the row
 * heights to size the group, and layout places each child inset by its margins. The layout-params
 * overrides make every child carry MarginLayoutParams, which both passes cast to. This class
 * itself never reads selectedValue or allSelected.
 */
package com.welrovan.theme.store.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its chips out left to right and wraps them onto the next row when a row is full. As one group of the
 * theme filter it also keeps which chip is chosen: selectedValue is that chip's index as a string (null for
 * none) and allSelected is set when the chosen chip was tapped off again.
 */
public class FlowLayout extends ViewGroup {
    public String selectedValue;
    public boolean allSelected;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // The zero used sizes let each child measure against the full width of the group,
            // whatever is already on its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With maxWidth 300 and three 120-wide chips, the third gives 240 + 120 > 300 and
            // moves to row two. Rows are 240 and 120 wide, so widest is 240. The x > 0 test keeps
            // an oversized first chip from leaving an empty row above it.
            if (bounded && x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        // resolveSize takes the exact size for EXACTLY, caps the content size at the spec for
        // AT_MOST, and otherwise keeps the content size.
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For a width of 320 with padding of 10 on each side: onMeasure wraps at 300 counting from
        // 0, and here x runs from 10 and wraps at 310. It is the same rule shifted by the left
        // padding, so the rows match what was measured.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same test as in onMeasure, with the row start at the left padding instead of 0.
            if (x > getPaddingLeft() && x + w > maxWidth) {
                y += rowHeight;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When addView is given other params, it converts them through
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in the measure and
        // layout passes always succeed.
        return p instanceof MarginLayoutParams;
    }
}
