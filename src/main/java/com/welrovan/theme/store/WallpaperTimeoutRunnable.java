/*
 * Ends the loading state of WallpaperEachCategoryActivity and shows a timeout toast when nothing
 * has loaded.
 */
package com.welrovan.theme.store;

import java.util.ArrayList;

import app.wallpaper.ToastUtils;

final class WallpaperTimeoutRunnable implements Runnable {
    final WallpaperEachCategoryActivity activity;

    WallpaperTimeoutRunnable(WallpaperEachCategoryActivity wallpaperEachCategoryActivity) {
        this.activity = wallpaperEachCategoryActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WallpaperEachCategoryActivity wallpaperEachCategoryActivity = this.activity;
        WallpaperEachCategoryActivity.dismissLoading(wallpaperEachCategoryActivity);
        // The toast shows only when the wallpaper list is empty; a null or non-empty list only
        // dismisses the loading state.
        if (wallpaperEachCategoryActivity.wallpapers == null || ((ArrayList) wallpaperEachCategoryActivity.wallpapers).size() > 0) {
            return;
        }
        ToastUtils.makeText(wallpaperEachCategoryActivity, 0, "Time out, please check later").show();
    }
}
