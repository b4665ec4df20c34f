/*
 * Calls getWallpaperColors(1) on the given WallpaperManager without returning the colors.
 */
package wallpaper2;

import android.app.WallpaperManager;

public final class WallpaperColorsHelper {
    public static void requestColors(WallpaperManager wallpaperManager) {
        wallpaperManager.getWallpaperColors(1);
    }
}
