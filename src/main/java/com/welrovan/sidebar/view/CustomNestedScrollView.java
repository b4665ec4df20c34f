/*
 * Keeps a chosen inner view from taking the gesture until that view has scrolled up to the top of
 * the view two levels above it. While the child's top is still below that ancestor's scroll
 * offset, this scroll view intercepts and consumes touches. setChild must be called first, or only
 * the default behaviour applies.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.umeng.analytics.MobclickAgent;

public class CustomNestedScrollView extends NestedScrollView {

    View child;

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public final void setChild(View child) {
        this.child = child;
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);
        // 解决嵌套rv手势冲突
        if (child != null && child.getParent().getParent() != null && child.getTop() > ((View)child.getParent().getParent()).getScrollY()) {
            flag = true;
        }
        return flag;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent = false;
        // The touch is consumed, while still scrolling, under the same condition as the intercept.
        if (child != null && child.getParent().getParent() != null && child.getTop() > ((View)child.getParent().getParent()).getScrollY()) {
            onTouchEvent = true;
        }
        try {
            // super still runs when the flag is already true, so the view keeps scrolling; a
            // failure is printed and reported, and the flag is returned.
            onTouchEvent = super.onTouchEvent(ev) || onTouchEvent;
        }
        catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(this.getContext(), "CustomNestedScrollView " + getId()+" "+e.getMessage());
        }
        return onTouchEvent;
    }
}
