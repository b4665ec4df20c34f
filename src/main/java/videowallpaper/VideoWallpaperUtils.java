/*
 * Saves the chosen video wallpaper's path and name, and reads back the path, in one preferences
 * file opened in multi-process mode so that another process can read it.
 */
package videowallpaper;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved video wallpaper: its file path and name, read by VideoWallpaperService. */
public final class VideoWallpaperUtils {
    private static final String PREFS = "video_wallpaper_shared_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    public static void setVideoPath(Context context, String path) {
        // commit writes synchronously, so the path is stored by the time this returns.
        prefs(context).edit().putString("video_wallpaper_path", path).commit();
    }

    public static void setVideoName(Context context, String name) {
        prefs(context).edit().putString("video_wallpaper_name", name).commit();
    }

    public static String getVideoPath(Context context) {
        // null until setVideoPath has stored a path.
        return prefs(context).getString("video_wallpaper_path", null);
    }
}
