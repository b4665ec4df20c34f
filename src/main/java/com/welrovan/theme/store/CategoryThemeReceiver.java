/*
 * Refreshes the wallpapers of WallpaperEachCategoryActivity when a theme install or uninstall
 * broadcast arrives.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class CategoryThemeReceiver extends BroadcastReceiver {
    final WallpaperEachCategoryActivity activity;

    CategoryThemeReceiver(WallpaperEachCategoryActivity wallpaperEachCategoryActivity) {
        this.activity = wallpaperEachCategoryActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The theme install/uninstall actions and a fresh wallpaper catalogue; any other action is ignored.
        if (TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme") || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")
                || TextUtils.equals(action, "com.welrovan.theme_WALLPAPER_ONLINE_ACTION")) {
            this.activity.refreshWallpapers();
        }
    }
}
