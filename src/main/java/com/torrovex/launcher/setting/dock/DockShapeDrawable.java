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
 * The dock's background. Shapes: 1 platform (a shelf, narrower at the top), 2 rectangle, 3 round (rounded
 * corners, inset from the sides), 4 arc (the top edge bulges up), 5 rounded top corners. Alpha is 0-255.
 * With the navigation bar off, the shape stops above the navigation bar when the bounds reach under it (the
 * settings preview, setIsSetting); the platform never covers the bar.
 */
public class DockShapeDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mNavBarHeight;
    private int mShape;
    private int mAlpha;
    private boolean mNavEnable;
    private boolean mIsSetting;

    public DockShapeDrawable(Context context, int shape, int color, int alpha, boolean navEnable) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mNavBarHeight = Utilities.getNavBarHeight(context.getResources());
        mShape = shape;
        mAlpha = alpha;
        mNavEnable = navEnable;
        setColor(color);
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidateSelf();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        mPaint.setAlpha(mAlpha);
        invalidateSelf();
    }

    public void setNavEnable(boolean navEnable) {
        mNavEnable = navEnable;
        invalidateSelf();
    }

    /** The bounds take in the navigation bar under the dock (the settings preview). */
    public void setIsSetting(boolean isSetting) {
        mIsSetting = isSetting;
        invalidateSelf();
    }

    /** The outline for these bounds. */
    public Path getShapePath(Rect bounds) {
        RectF r = new RectF(bounds);
        if (mIsSetting && (!mNavEnable || mShape == 1)) {
            r.bottom -= mNavBarHeight;
        }
        Path path = new Path();
        float radius = 16 * mDensity;
        switch (mShape) {
            case 1: {
                float inset = r.width() * 0.06f;
                path.moveTo(r.left + inset, r.top);
                path.lineTo(r.right - inset, r.top);
                path.lineTo(r.right, r.bottom);
                path.lineTo(r.left, r.bottom);
                path.close();
                break;
            }
            case 3:
                r.inset(8 * mDensity, 0);
                path.addRoundRect(r, radius, radius, Path.Direction.CW);
                break;
            case 4: {
                float rise = Math.min(r.height() / 3f, 24 * mDensity);
                path.moveTo(r.left, r.top + rise);
                path.quadTo(r.centerX(), r.top - rise, r.right, r.top + rise);
                path.lineTo(r.right, r.bottom);
                path.lineTo(r.left, r.bottom);
                path.close();
                break;
            }
            case 5:
                path.addRoundRect(r, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case 2:
            default:
                path.addRect(r, Path.Direction.CW);
                break;
        }
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(getShapePath(getBounds()), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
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
