package com.torrovex.launcher.setting.dock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.torrovex.launcher.Utilities;

/**
 * The dock background: shape 1 platform (a flat shelf under the icons), 2 rectangle, 3 round (pill),
 * 4 arc (curved top) and 5 p_rounded (small rounded corners), in one colour and alpha. Unless the
 * navigation-bar flag is set, the shape stops above the navigation bar.
 */
public class DockShapeDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;
    private final int mNavBarHeight;
    private int mShape;
    private int mColor;
    private int mAlpha;
    private boolean mNavEnable;
    private boolean mIsSetting;

    public DockShapeDrawable(Context context, int shape, int color, int alpha, boolean navEnable) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mNavBarHeight = Utilities.getNavBarHeight(context.getResources());
        mShape = shape;
        mColor = color;
        mAlpha = alpha;
        mNavEnable = navEnable;
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidateSelf();
    }

    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    public void setNavEnable(boolean navEnable) {
        mNavEnable = navEnable;
        invalidateSelf();
    }

    /** In the settings preview the drawable's bounds include the navigation bar area. */
    public void setIsSetting(boolean isSetting) {
        mIsSetting = isSetting;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float bottom = b.bottom;
        // The platform shape never covers the navigation bar.
        if (mIsSetting && (!mNavEnable || mShape == 1)) {
            bottom -= mNavBarHeight;
        }
        float margin = 8 * mDensity;
        RectF r = new RectF(b.left + margin, b.top + margin, b.right - margin, bottom - margin);
        mPaint.setColor(mColor);
        mPaint.setAlpha(Math.round(mAlpha * (mColor >>> 24) / 255f));
        switch (mShape) {
            case 1:
                canvas.drawRect(b.left, r.centerY(), b.right, bottom, mPaint);
                break;
            case 2:
                canvas.drawRect(r, mPaint);
                break;
            case 3:
                canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, mPaint);
                break;
            case 4:
                mPath.reset();
                mPath.moveTo(b.left, bottom);
                mPath.lineTo(b.left, r.top + r.height() / 3);
                mPath.quadTo(b.exactCenterX(), r.top - r.height() / 3, b.right, r.top + r.height() / 3);
                mPath.lineTo(b.right, bottom);
                mPath.close();
                canvas.drawPath(mPath, mPaint);
                break;
            default:
                canvas.drawRoundRect(r, 12 * mDensity, 12 * mDensity, mPaint);
                break;
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
