/*
 * Paints one colour as a filled circle with a thin ring around it, blue when checked and faint
 * grey otherwise. Each setter stores its value and invalidates the view so that onDraw repaints
 * it.
 */
package com.extra.preferencelib.preferences.colorpicker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round swatch of one colour, with a ring when checked. */
public class ColorPickerSwatch extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;
    private boolean mChecked;

    public ColorPickerSwatch(Context context) {
        this(context, null);
    }

    public ColorPickerSwatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the shorter side. The fill reaches 80% of it, and the ring is
        // centred at 90% with a width of 10%, so it spans 85% to 95%; a 48 px view gives r 24,
        // fill 19.2 and ring 20.4 to 22.8.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r * 0.1f);
        mPaint.setColor(mChecked ? 0xff2196f3 : 0x66888888);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.9f, mPaint);
    }
}
