package com.torrovex.launcher.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of the home screen search bar. Shapes: 0 square corners, 1 rounded corners, 2 pill,
 * 3 pill behind the logo only, 4 rounded card behind the date, 5 no background. The logo (0-6) is
 * kept for the views that draw it beside the bar.
 */
public class SearchDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mShape;
    private final int mLogo;

    public SearchDrawable(Context context, int shape, int color, int logo) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mShape = shape;
        mLogo = logo;
        mPaint.setColor(color);
    }

    public int getShape() {
        return mShape;
    }

    public int getLogo() {
        return mLogo;
    }

    public int getColor() {
        return mPaint.getColor();
    }

    /** Corner radius in pixels for the bar's bounds; -1 when the shape draws nothing. */
    public float cornerRadius() {
        Rect b = getBounds();
        switch (mShape) {
            case 0:
                return 0;
            case 1:
            case 4:
                return 8 * mDensity;
            case 2:
            case 3:
                return b.height() / 2f;
            default:
                return -1;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float r = cornerRadius();
        if (r < 0) {
            return;
        }
        canvas.drawRoundRect(new RectF(getBounds()), r, r, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
