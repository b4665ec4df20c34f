/*
 * Static helpers for the live wallpaper screens. One checks whether a given service of this app is
 * the current live wallpaper, and one opens the system picker with fallbacks. The others each
 * store one path in the "live_wallpaper_shared_preferences" file, and one sorts file lists. The
 * preferences are opened with MODE_MULTI_PROCESS, which makes Android reload the file on each
 * getSharedPreferences call, so another process sees values written here. Every write uses
 * commit(), so the value is on disk before the caller goes on to open the picker.
 */
package livewallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class WallpaperUtils {

    /**
     * Compares both the package and the fully qualified service class name, which is why callers
     * pass Class.getName(). A static wallpaper (null info) or any exception gives false.
     */
    public static boolean isWallpaperServiceActive(Context context, String serviceName) {
        boolean active = false;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            if (info != null) {
                String pkgName = info.getPackageName();
                String svName = info.getServiceName();
                if (pkgName.equals(context.getPackageName())
                        && svName.equals(serviceName)) {
                    active = true;
                }
            }

        } catch (Exception ignored) {

        }
        return active;
    }

    /**
     * Tries up to three intents in turn, each with FLAG_ACTIVITY_NEW_TASK because the context may
     * not be an Activity. First it asks the picker to preview the given service; if no activity
     * handles that, it opens the generic live wallpaper chooser, and then a vendor-specific
     * action. If all three fail, only stack traces are printed and the user sees nothing.
     */
    public static void openLiveWallpaperPicker(Context mContext, Class wallpaperService) {

        try {
            Intent wallpaperChange = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            wallpaperChange.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(mContext, wallpaperService));
            wallpaperChange.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(wallpaperChange);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException ee) {
                ee.printStackTrace();
                try {
                    Intent wallpaperChange = new Intent();
                    wallpaperChange.setAction("com.bn.nook.CHANGE_WALLPAPER");
                    wallpaperChange.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(wallpaperChange);
                } catch (ActivityNotFoundException eee) {
                    eee.printStackTrace();
                }
            }
        }
    }

    /**
     * Background and mask are written as two separate edits, each committed before the next.
     */
    public static void setWaterRippleWallpaper(Context context, String backgroundPath, String maskPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("water_ripple_wallpaper_background_path", backgroundPath).commit();
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("water_ripple_wallpaper_mask_path", maskPath).commit();

        // If the wave service is already running, a broadcast limited to this package tells it to
        // reload. The picker is opened afterwards either way.
        if (isWallpaperServiceActive(context, WaveLiveWallpaperService.class.getName())) {
            Intent intent = new Intent("action_change_wave_wallpaper");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        openLiveWallpaperPicker(context, WaveLiveWallpaperService.class);
    }


    /**
     * Each setter writes one string under its own fixed key, replacing any earlier value. The keys
     * must match the ones the matching wallpaper service reads.
     */
    public static void setBezierClockPath(Context context, String backgroundPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("bezier_clock_wallpaper_background_path", backgroundPath).commit();
    }

    public static void setHypnoticClockPath(Context context, String backgroundPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("hypnotic_clock_wallpaper_background_path", backgroundPath).commit();
    }

    public static void setParticlePath(Context context, String backgroundPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("particle_wallpaper_background_path", backgroundPath).commit();
    }

    public static void setXperiaZ01Path(Context context, String backgroundPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("xpzria01_wallpaper_background_path", backgroundPath).commit();
    }

    public static void setXperiaZ02Path(Context context, String backgroundPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("xpzria02_wallpaper_background_path", backgroundPath).commit();
    }

    public static void setXperiaZ03Path(Context context, String backgroundPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("xpzria03_wallpaper_background_path", backgroundPath).commit();
    }

    /**
     * Unlike the other setters, this stores a folder rather than an image file.
     */
    public static void setSpacePath(Context context, String resDirPath) {
        context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS).edit().putString("pace_wallpaper_res_dir_path", resDirPath).commit();
    }

    /**
     * Sorts the list in place: directories come before files, and otherwise names are compared
     * case-sensitively. For example, [b.txt, Docs, A.txt] becomes [Docs, A.txt, b.txt].
     */
    public static void sortFiles(List<File> files) {
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                File fa = (File) o1;
                File fb = (File) o2;
                // A path that does not exist is neither a directory nor a file, so it falls
                // through to the name comparison.
                if (fa.isDirectory() && fb.isFile()) {
                    return -1;
                } else if (fa.isFile() && fb.isDirectory()) {
                    return 1;
                } else {
                    return fa.getName().compareTo(fb.getName());
                }
            }
        });
    }
}
