/*
 * Each decoder makes two passes. First a bounds-only decode fills outWidth and outHeight; then the
 * real decode runs with the inSampleSize that sampleSize derives from them.
 */
package app.wallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes theme previews no larger than the cell they are shown in.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap decodeResource(Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public static Bitmap decodeFile(int width, int height, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps both sides at least width x height. */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // A zero or negative target turns off downsampling.
        if (width <= 0 || height <= 0) {
            return sample;
        }
        // Doubling stops once either side would drop below the target. For a 4000x3000 image and a
        // 1000x700 target: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give 500 wide, so the
        // result is 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
