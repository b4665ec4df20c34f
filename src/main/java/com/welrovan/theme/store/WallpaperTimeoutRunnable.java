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
        // The toast shows only when access$3300 returns an empty list; a null result or a
        // non-empty list only dismisses the loading state.
        if (WallpaperEachCategoryActivity.access$3300(wallpaperEachCategoryActivity) == null || ((ArrayList) WallpaperEachCategoryActivity.access$3300(wallpaperEachCategoryActivity)).size() > 0) {
            return;
        }
        ToastUtils.makeText(wallpaperEachCategoryActivity, 0, "Time out, please check later").show();
    }
}
