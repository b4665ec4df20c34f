/*
 * Draws a faint full ring with an opaque white arc over it, like a progress ring; setSweepAngle
 * changes the arc length and invalidates. The stroke width comes from a dimension resource at
 * construction, and one Paint is recoloured between the two draw calls.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.welrovan.oreo.R;

public final class CircleDrawable extends Drawable {
    private int strokeWidth = 10;
    private Paint paint = new Paint();
    private int sweepAngle = 90;

    public CircleDrawable(Context context) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x33FFFFFF);
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.circle_drawable_stroke_width);
        paint.setStrokeWidth(strokeWidth);
    }

    public final void setSweepAngle(int angle) {
        sweepAngle = angle;
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect b = getBounds();
        // The shared paint ends each draw white, so the track colour has to be set again every
        // time.
        paint.setColor(0x33FFFFFF);
        // Half the stroke is inset on each side so the stroke stays inside the bounds: with
        // 100x100 bounds and a 10px stroke, inset is 5, w is 90, and the circle is centred at 50
        // with radius 45, its outer edge touching 0 and 100.
        int inset = strokeWidth / 2;
        int w = b.width() - strokeWidth;
        int h = b.height() - strokeWidth;
        canvas.drawCircle(w / 2 + inset, h / 2 + inset, w / 2, paint);
        RectF rectF = new RectF(inset, inset, w + inset, h + inset);
        paint.setColor(0xFFFFFFFF);
        // -90 degrees is the top; the arc runs clockwise for sweepAngle degrees, so 90 covers the
        // top-right quarter and 360 the whole ring.
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }

    @Override
    public final void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
