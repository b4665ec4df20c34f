/*
 * Runnable that first loads the mine wallpaper view's themes and then copies their wallpapers, in
 * that order.
 */
package com.welrovan.theme.store;

final class MineWallpaperLoader implements Runnable {
    final MineWallpaperView wallpaperView;

    MineWallpaperLoader(MineWallpaperView mineWallpaperView) {
        this.wallpaperView = mineWallpaperView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MineWallpaperView.loadThemes(this.wallpaperView);
        MineWallpaperView.copyThemeWallpapers(this.wallpaperView);
    }
}
