/*
 * Sets the wallpaper from an image file in the background, then tells the mine theme view that the
 * apply step is finished. doInBackground decodes paths[0], scales it to fill the screen size and
 * hands it to WallpaperHelper. onPostExecute calls applyFinished on the UI thread whether or not
 * decoding worked.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import app.wallpaper.WallpaperHelper;

final class WallpaperApplyTask extends AsyncTask<String, Void, Void> {
    final MineThemeView themeView;

    WallpaperApplyTask(MineThemeView mineThemeView) {
        this.themeView = mineThemeView;
    }

    @Override // android.os.AsyncTask
    protected final Void doInBackground(String[] paths) {
        Bitmap bitmapDecodeFile;
        String str = paths[0];
        // Running out of memory or any other failure while decoding is treated like an unreadable
        // file: the bitmap stays null and no wallpaper is set.
        try {
            bitmapDecodeFile = BitmapFactory.decodeFile(str);
        } catch (OutOfMemoryError unused) {
            bitmapDecodeFile = null;
        } catch (Exception unused2) {
            bitmapDecodeFile = null;
        }
        if (bitmapDecodeFile != null) {
            MineThemeView mineThemeView = this.themeView;
            PointF screenSize = WallpaperHelper.getScreenSize((WindowManager) mineThemeView.mContext.getSystemService("window"));
            Bitmap bitmapScaleBitmapToFill = WallpaperHelper.scaleBitmapToFill(bitmapDecodeFile, screenSize);
            WallpaperHelper.setWallpaper(mineThemeView.mContext, bitmapScaleBitmapToFill, screenSize);
            // On API 24 and above, the same scaled bitmap is also passed to setWallpaperForTarget
            // with target 2.
            if (Build.VERSION.SDK_INT >= 24) {
                WallpaperHelper.setWallpaperForTarget(mineThemeView.mContext, bitmapScaleBitmapToFill, screenSize, 2);
            }
            // The size broadcast is sent only when decoding succeeded and a wallpaper was set.
            WallpaperHelper.sendWallpaperSizeBroadcast(mineThemeView.mContext);
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Void result) {
        this.themeView.applyFinished();
        super.onPostExecute(result);
    }
}
