package videowallpaper;

import android.content.Context;

import livewallpaper.WallpaperUtils;

/**
 * Settings of the video live wallpaper: the file it plays and its name, kept in the live
 * wallpapers' shared preferences, where VideoWallpaperService reads them.
 */
public final class VideoWallpaperUtils {
    public static final String PREFS = "live_wallpaper_shared_preferences";
    public static final String KEY_PATH = "video_wallpaper_path";
    public static final String KEY_NAME = "video_wallpaper_name";

    private VideoWallpaperUtils() {
    }

    public static boolean isLiveWallpaperRunning(Context context, String serviceClassName) {
        return WallpaperUtils.isWallpaperServiceActive(context, serviceClassName);
    }

    public static void setVideoPath(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply();
    }

    public static void setVideoName(Context context, String name) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_NAME, name).apply();
    }

    public static String getVideoPath(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null);
    }
}
