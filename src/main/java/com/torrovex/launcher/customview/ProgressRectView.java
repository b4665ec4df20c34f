package com.torrovex.launcher.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wizard's step bar: count + 1 equal segments in a row, those up to the current step filled.
 */
public class ProgressRectView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurStep;

    public ProgressRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The highest step; the bar has count + 1 segments. */
    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setCurStep(int step) {
        mCurStep = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int segments = mCount + 1;
        float gap = getHeight();
        float width = (getWidth() - gap * (segments - 1)) / segments;
        for (int i = 0; i < segments; i++) {
            mPaint.setColor(i <= mCurStep ? 0xFFFFFFFF : 0x4DFFFFFF);
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
        }
    }
}
