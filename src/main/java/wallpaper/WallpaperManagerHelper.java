package wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Keeps the bitmap that the app is about to set as the wallpaper, so that the app's own screens can
 * show it before the system has stored and decoded it again.
 */
public final class WallpaperManagerHelper {
    private static WallpaperManagerHelper instance;
    private Bitmap wallpaper;

    private WallpaperManagerHelper() {
    }

    public static synchronized WallpaperManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperManagerHelper();
        }
        return instance;
    }

    public synchronized void updateWallpaper(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    public synchronized Bitmap getWallpaper() {
        return wallpaper;
    }
}
