/*
 * A custom view that draws a circular progress ring with a percentage in its center. onSizeChanged
 * works out the center, the radius and the arc bounds from the view size, padding and margin
 * dimension. setProgress stores a sweep angle in degrees and redraws, and onDraw paints a filled
 * disc, a full track, a progress arc starting at the top, and the percentage text. The animator
 * built in the constructor runs from 0 to 270 and feeds each value to setProgress through
 * CircleAnimatorUpdateListener; it is not started here.
 */
package com.torrovex.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welrovan.oreo.R;

import app.util.AppUtils;

public class ClearAdCircle extends View {

    private Paint paint;
    /**
     * This is the sweep angle in degrees for the colored arc; a value of 360 would cover the whole
     * circle.
     */
    private float progress;
    private float strokeWidth;
    private RectF arcRect;
    private int textColor;
    private float textHalfWidth;
    private int textSize;
    private float radius;
    private float circleMargin;
    /**
     * This Rect is reused on every draw to receive the measured text bounds, so no new Rect is
     * allocated per frame.
     */
    Rect textBounds;
    ValueAnimator animator;
    private float centerX;
    private float centerY;

    public ClearAdCircle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.progress = 0.0f;
        this.strokeWidth = 20.0f;
        this.textColor = -9079435;
        this.textSize = 20;
        this.radius = 0.0f;
        this.circleMargin = 0.0f;
        this.textBounds = new Rect();
        this.paint = new Paint(1);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.textHalfWidth = 0.0f;
        // The stroke width is the dimension times 1.5 and replaces the default of 20; for example,
        // a 4px dimension gives a 6px stroke.
        this.strokeWidth = this.getResources().getDimension(R.dimen.clear_strokeWidth) / 2.0f * 3.0f;
        this.circleMargin = this.getResources().getDimension(R.dimen.clear_circle_margin);
        this.paint.setTextSize(this.getResources().getDimension(R.dimen.clear_textSize) * 3.0f);
        this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 270.0f});
        this.animator.addUpdateListener(new CircleAnimatorUpdateListener(this));
        this.animator.setInterpolator(new LinearInterpolator());
        // The styled attribute at index 0 of AppUtils.ClearAdCircle gives the text size in pixels,
        // or 25 when it is absent. onDraw applies this value to the paint on every frame, so it
        // replaces the paint size taken from clear_textSize above.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AppUtils.ClearAdCircle);
        this.textSize = typedArray.getDimensionPixelSize(0, 25);
        typedArray.recycle();
    }

    public final void setProgress(float value) {
        this.progress = value;
        this.invalidate();
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xD0000000);
        int paddingLeft = this.getPaddingLeft();
        // The background disc's radius adds the left padding back onto the radius computed in
        // onSizeChanged.
        canvas.drawCircle(this.centerX, this.centerY, this.radius + ((float)paddingLeft), this.paint);
        this.paint.setColor(0x80CCCCCC);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        canvas.drawArc(this.arcRect, -90.0f, 360.0f, false, this.paint);
        // Angles below 180 use the first arc color and angles of 180 or more use the second; for
        // example, 90 draws the first and 200 draws the second.
        if(this.progress < 280.0f && this.progress < 180.0f) {
            this.paint.setColor(0xFF80ED56);
        }
        else {
            this.paint.setColor(0xFFFFE373);
        }
        canvas.drawArc(this.arcRect, -90.0f, this.progress, false, this.paint);
        this.paint.setColor(this.textColor);
        this.paint.setStrokeWidth(0.0f);
        this.paint.setTextSize(this.textSize);
        // Progress angle converted to a percentage of the full circle
        String s = ((int)this.progress) * 10 / 36 + "%";
        this.textHalfWidth = this.paint.measureText(s) / 2.0f;
        this.paint.getTextBounds(s, 0, s.length() - 1, this.textBounds);
        this.paint.setStyle(Paint.Style.FILL);
        // The text is centered horizontally by subtracting half its measured width, and vertically
        // by adding half the bounds height to the center.
        canvas.drawText(s, this.centerX - this.textHalfWidth, this.centerY + ((float)(this.textBounds.height() / 2)), this.paint);
    }

    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The radius is half the smaller side minus the left padding and the margin; for a 200x160
        // view with 8px padding and a 10px margin, that is 80 - 8 - 10 = 62.
        this.radius = ((float)(Math.min(width / 2, height / 2) - this.getPaddingLeft())) - this.circleMargin;
        this.centerX = ((float)(this.getMeasuredWidth() / 2));
        this.centerY = ((float)(this.getMeasuredHeight() / 2));
        // The arc bounds are inset by padding, margin and half the stroke width, so the stroke,
        // which is centered on the oval's edge, stays inside the view.
        float left = ((float)this.getPaddingLeft()) + this.circleMargin + 0.0f + this.strokeWidth / 2.0f;
        float top = ((float)this.getPaddingTop()) + this.circleMargin + 0.0f + this.strokeWidth / 2.0f;
        float right = ((float)(width - this.getPaddingRight())) - this.circleMargin - 0.0f - this.strokeWidth / 2.0f;
        float bottom = ((float)(height - this.getPaddingBottom())) - this.circleMargin - 0.0f - this.strokeWidth / 2.0f;
        this.arcRect = new RectF(left, top, right, bottom);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
