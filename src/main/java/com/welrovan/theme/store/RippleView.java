/*
 * Draws a growing circle over its children after each click and calls the listener once the circle
 * has had duration milliseconds. The touch point recorded on down sets the circle's centre,
 * performClick starts the timer, and dispatchDraw keeps redrawing until finishRipple clears
 * startTime. While one ripple runs, further clicks still go through super.performClick, but they
 * start no second ripple and trigger no extra onComplete.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.prefs.CommonUtils;

/**
 * A container that answers a tap with a ripple spreading from the touch point and, once the ripple has run
 * its course, calls its RippleClickListener. The store's tabs and the sidebar's buttons use it. Attributes
 * (CommonUtils.rippleAttrs): rv_color, rv_alpha, rv_rippleDuration (ms), rv_centered.
 */
public class RippleView extends RelativeLayout {
    /** Called when a tap's ripple has finished. */
    public interface RippleClickListener {
        void onComplete();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int duration = 200;
    private boolean centered;
    private float x, y;
    /**
     * A value of -1 means no ripple is running; any other value is the start time in milliseconds.
     */
    private long startTime = -1;
    private RippleClickListener listener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, CommonUtils.rippleAttrs);
        // The attributes are read by position in CommonUtils.rippleAttrs, so these indexes must
        // follow that array's order.
        paint.setColor(a.getColor(4, 0xFFFFFFFF));
        // Must come after setColor, because setColor also replaces the paint's alpha.
        paint.setAlpha(a.getInt(2, 90));
        centered = a.getBoolean(3, false);
        duration = a.getInt(7, duration);
        a.recycle();
    }

    public void setRippleClickListener(RippleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = centered ? getWidth() / 2f : event.getX();
            y = centered ? getHeight() / 2f : event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (startTime < 0) {
            // Zero for both means no touch was recorded, as with a click made in code, so the
            // ripple starts from the centre.
            if (x == 0 && y == 0) {
                x = getWidth() / 2f;
                y = getHeight() / 2f;
            }
            startTime = System.currentTimeMillis();
            invalidate();
            // The listener is called after the ripple, not at the click.
            postDelayed(this::finishRipple, duration);
        }
        return handled;
    }

    private void finishRipple() {
        startTime = -1;
        x = y = 0;
        invalidate();
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (startTime >= 0) {
            // With duration 200 and 100 ms gone, done is 0.5 and the radius is half the longer
            // side. After the duration it stays at the full size.
            float done = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
            canvas.drawCircle(x, y, done * Math.max(getWidth(), getHeight()), paint);
            // Keeps asking for frames until finishRipple resets startTime. The circle is drawn
            // after the children, so it covers them.
            postInvalidateOnAnimation();
        }
    }
}
