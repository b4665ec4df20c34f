/*
 * Background job that decodes the image file at path, scales it to fill the screen size and sets
 * it as wallpaper. It then saves the dimensions under that path and broadcasts the new size. If
 * decoding fails or returns null, nothing is set, saved or broadcast.
 */
package com.welrovan.theme.store;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;
import android.view.WindowManager;

import app.wallpaper.WallpaperHelper;

final class WallpaperSetRunnable implements Runnable {
    final ThemeApplyActivity activity;
    final String path;

    WallpaperSetRunnable(ThemeApplyActivity themeApplyActivity, String str) {
        this.activity = themeApplyActivity;
        this.path = str;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        String path = this.path;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            Resources resources = this.activity.getResources();
            ThemeApplyActivity themeApplyActivity = this.activity;
            // The screen size is read once and reused for scaling, for both set calls and for the
            // saved dimensions, so all of them agree.
            PointF screenSize = WallpaperHelper.getScreenSize((WindowManager) themeApplyActivity.getSystemService("window"));
            Bitmap scaledBitmap = WallpaperHelper.scaleBitmapToFill(bitmap, screenSize);
            WallpaperHelper.setWallpaper(themeApplyActivity, scaledBitmap, screenSize);
            // On API 24 and above a second call sets the same scaled bitmap with target 2.
            if (Build.VERSION.SDK_INT >= 24) {
                WallpaperHelper.setWallpaperForTarget(themeApplyActivity, scaledBitmap, screenSize, 2);
            }
            // This runs after the set calls return; the dimensions are keyed by the original file
            // path, not by the scaled bitmap.
            WallpaperHelper.saveWallpaperDimension(themeApplyActivity, path, screenSize);
            WallpaperHelper.sendWallpaperSizeBroadcast(themeApplyActivity);
        }
    }
}
