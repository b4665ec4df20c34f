/*
 * Applies a two-pass box blur, rows then columns, to an ARGB pixel array. blurInto first shrinks
 * the bitmap eightfold for a cheap, strong blur and sets it as a view's background; blur works at
 * full size with the caller's radius.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Blurs a theme preview into the background of a detail page.
 */
public final class BlurUtils {
    private static final int RADIUS = 4;

    private BlurUtils() {
    }

    public static void blurInto(Bitmap bitmap, View view) {
        if (bitmap == null || view == null) {
            return;
        }
        // E.g. 1080x1920 shrinks to 135x240, so radius 4 there spans about 32 original pixels;
        // max(1, …) keeps tiny bitmaps at least 1x1.
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        // The mutable ARGB_8888 copy is needed for setPixels.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, true, RADIUS);
        boxBlur(pixels, w, h, false, RADIUS);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        view.setBackground(new BitmapDrawable(view.getResources(), small));
    }

    /** A blurred copy of the bitmap, box radius in pixels. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, true, radius);
        boxBlur(pixels, w, h, false, radius);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] pixels, int w, int h, boolean horizontal, int radius) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Each line is copied out first so every average reads unblurred values, not ones this
        // pass already wrote.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the actual samples: at i=0 with
                // radius 4 it spans k=0..4, so n=5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0-255 instead of sign-extending it.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
