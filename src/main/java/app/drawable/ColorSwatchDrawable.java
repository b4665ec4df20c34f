package app.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A round swatch of one colour with a thin grey ring, so that white and clear colours show too. */
public class ColorSwatchDrawable extends Drawable {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSwatchDrawable(Resources res, int color) {
        mFill.setColor(color);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setStrokeWidth(res.getDisplayMetrics().density);
        mRing.setColor(0xFF9E9E9E);
    }

    public int getColor() {
        return mFill.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f - mRing.getStrokeWidth();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, mFill);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, mRing);
    }

    @Override
    public int getIntrinsicWidth() {
        return 32;
    }

    @Override
    public int getIntrinsicHeight() {
        return 32;
    }

    @Override
    public void setAlpha(int alpha) {
        mFill.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
