package com.torrovex.launcher.locker;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can have a default touch recepient. Touches that nothing in the
 * LinearLayout wants are handed on to mDefaultTouchRecepient, with their coordinates
 * offset into that view's coordinate system.
 */
public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {

    private View mDefaultTouchRecepient;
    private final Rect mTempRect = new Rect();

    public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDefaultTouchRecepient == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (super.dispatchTouchEvent(ev)) {
            return true;
        }

        // Offset the motion event to be in the local coordinate system of the
        // default touch recepient.
        Rect tempRect = mTempRect;
        tempRect.set(0, 0, 0, 0);
        offsetRectIntoDescendantCoords(mDefaultTouchRecepient, tempRect);
        ev.setLocation(ev.getX() + tempRect.left, ev.getY() + tempRect.top);
        return mDefaultTouchRecepient.dispatchTouchEvent(ev);
    }

    public final void setDefaultTouchRecepient(LockPatternView defaultTouchRecepient) {
        mDefaultTouchRecepient = defaultTouchRecepient;
    }
}
