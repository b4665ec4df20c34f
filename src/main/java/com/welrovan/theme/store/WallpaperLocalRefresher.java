/*
 * Runnable that refreshes the local wallpaper view: it always queries themes first, then caches
 * wallpapers, on whichever thread runs it.
 */
package com.welrovan.theme.store;

final class WallpaperLocalRefresher implements Runnable {
    final WallpaperLocalView view;

    WallpaperLocalRefresher(WallpaperLocalView wallpaperLocalView) {
        this.view = wallpaperLocalView;
    }

    @Override
    public final void run() {
        WallpaperLocalView.queryThemes(this.view);
        WallpaperLocalView.cacheWallpapers(this.view);
    }
}
