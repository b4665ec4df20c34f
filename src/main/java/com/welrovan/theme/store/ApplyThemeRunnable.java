/*
 * Applies the theme at a fixed row of the mine theme list once any pending wallpaper work for it
 * is done. While needApplyWallpaper is true, it sets wallpaperLock and re-posts itself every 500
 * ms. After that, it broadcasts ACTION_APPLY_THEME if the package differs from the current one,
 * moves the applied flag from the old row to this one, and calls applyFinished.
 */
package com.welrovan.theme.store;

import android.content.Intent;

import java.util.HashMap;

import model.ThemeInfo;

final class ApplyThemeRunnable implements Runnable {
    final int index;
    final MineThemeView themeView;

    ApplyThemeRunnable(MineThemeView mineThemeView) {
        this.themeView = mineThemeView;
        // index is always 1, so this runnable only ever targets the second row of mThemeDataList.
        this.index = 1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThemeInfo themeInfo = (ThemeInfo) this.themeView.mThemeDataList.get(this.index);
        if (this.themeView.needApplyWallpaper(themeInfo.packageName)) {
            // wait until the wallpaper has been applied
            this.themeView.wallpaperLock = true;
            this.themeView.postDelayed(this, 500L);
            return;
        }
        this.themeView.wallpaperLock = false;
        // When no theme is recorded as applied, nothing is broadcast or flagged, and only
        // applyFinished runs.
        if (this.themeView.mApplyThemePkg != null) {
            try {
                if (!this.themeView.mApplyThemePkg.equals(themeInfo.packageName)) {
                    Intent intent = new Intent(this.themeView.mContext.getPackageName() + ".ACTION_APPLY_THEME");
                    intent.putExtra("EXTRA_THEME_PKG", themeInfo.packageName);
                    intent.putExtra("EXTRA_THEME_NAME", themeInfo.name);
                    intent.setPackage(this.themeView.mContext.getPackageName());
                    this.themeView.mContext.sendBroadcast(intent);
                }
                HashMap hashMap = this.themeView.mApplyMap;
                // mApplyMap maps a package to its row, and a package not in the map falls back to
                // row 1; for example, with the map {a=3} and a applied, row 3 loses its applied
                // flag.
                int appliedIndex = hashMap.get(this.themeView.mApplyThemePkg) == null ? 1 : ((Integer) hashMap.get(this.themeView.mApplyThemePkg)).intValue();
                ((ThemeInfo) this.themeView.mThemeDataList.get(appliedIndex)).applied = false;
                this.themeView.mApplyThemePkg = themeInfo.packageName;
                themeInfo.applied = true;
            } catch (Exception unused) {
            }
        }
        this.themeView.applyFinished();
    }
}
