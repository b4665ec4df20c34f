package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider under the wallpaper preview: dragging the knob reports its position, 0 to
 * maxProgress, and the preview pans with it; panning the preview moves the knob (setProgress).
 */
public class SlideButton extends View {
    /** The knob's range; its position is reported in these steps. */
    public int maxProgress = 100;
    private int position;
    private OnSlideListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSlideListener {
        void updateImageOffset(int position);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x88FFFFFF);
        knobPaint.setColor(0xFFFFFFFF);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** Places the knob at ratio (0 to 1) of its range, without telling the listener. */
    public void setProgress(float ratio) {
        position = Math.round(Math.max(0f, Math.min(1f, ratio)) * maxProgress);
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    private float knobRadius() {
        return getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = knobRadius();
        float cy = getHeight() / 2f;
        canvas.drawRect(r, cy - r / 4, getWidth() - r, cy + r / 4, trackPaint);
        canvas.drawCircle(r + (getWidth() - 2 * r) * position / maxProgress, cy, r, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = knobRadius();
        float span = getWidth() - 2 * r;
        if (span <= 0) {
            return false;
        }
        position = Math.round(Math.max(0f, Math.min(1f, (event.getX() - r) / span)) * maxProgress);
        invalidate();
        if (listener != null) {
            listener.updateImageOffset(position);
        }
        return true;
    }
}
