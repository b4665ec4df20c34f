/*
 * Reports two scroll events to an optional Callbacks listener: every change of scroll offset, and
 * each touch-down the view sees while deciding whether to intercept.
 */
package com.welrovan.auto.wallpaper.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports scrolling and the start of a user's drag. */
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    private Callbacks callbacks;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Also fires for flings and programmatic scrolls, not only drags, and only after the
        // superclass has updated its state.
        if (callbacks != null) {
            callbacks.onScrollChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts as a start. The superclass result is returned unchanged, so
        // reporting never alters touch handling.
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            callbacks.onScrollStart();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface Callbacks {
        void onScrollChanged();

        void onScrollStart();
    }
}
