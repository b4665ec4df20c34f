package com.torrovex.launcher.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Measures how much of its box an icon fills, so that icons of every shape are drawn at one visual size. */
public class IconNormalizer {
    private static final int SIZE = 64;
    /** Full-bleed icons are drawn at this fraction of the icon size. */
    private static final float MAX_FILL = 0.9f;
    private static IconNormalizer sInstance;

    private final Bitmap mBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private final Canvas mCanvas = new Canvas(mBitmap);

    public static synchronized IconNormalizer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconNormalizer();
        }
        return sInstance;
    }

    /**
     * The scale at which the icon's opaque part spans MAX_FILL of the box (never above 1). outBounds, when
     * given, receives that part's bounds as fractions of the box.
     */
    public synchronized float getScale(Drawable drawable, RectF outBounds) {
        mBitmap.eraseColor(Color.TRANSPARENT);
        drawable.setBounds(0, 0, SIZE, SIZE);
        drawable.draw(mCanvas);
        int left = SIZE, top = SIZE, right = -1, bottom = -1;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (Color.alpha(mBitmap.getPixel(x, y)) > 40) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return 1f;
        }
        if (outBounds != null) {
            outBounds.set(left / (float) SIZE, top / (float) SIZE, 1f - (right + 1) / (float) SIZE, 1f - (bottom + 1) / (float) SIZE);
        }
        int extent = Math.max(right - left + 1, bottom - top + 1);
        return Math.min(1f, MAX_FILL * SIZE / extent);
    }
}
