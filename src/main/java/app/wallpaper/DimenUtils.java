package app.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.InputStream;

import app.launcher.support.SystemUiUtils;
import app.prefs.CommonUtils;

/**
 * Sizes, SDK checks and small actions shared by the theme and wallpaper store.
 */
public final class DimenUtils {
    /** Runtime storage permission and its receiver (API 23). */
    public static final boolean storagePermissionRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /** Tab icons are tinted through AppCompat (API 29). */
    public static final boolean useAppCompatTint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /** Windows may lay out into the display cutout (API 28). */
    public static final boolean adjustWindowLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    /** Rounded cards clip with a path (API 21). */
    public static final boolean roundCornerEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean isSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private DimenUtils() {
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return SystemUiUtils.dipToPx(dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        return SystemUiUtils.getStatusBarHeight(context);
    }

    /** 170dp in pixels: the height of the theme detail's preview pager. */
    public static int getDimension(Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170f, resources.getDisplayMetrics());
    }

    public static int navigationBarHeight(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when the real display is taller or wider than the app area, i.e. a soft nav bar shows. */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return real.y - metrics.heightPixels > 0 || real.x - metrics.widthPixels > 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the store page of a theme package. */
    public static void openThemeDetail(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** Sets the drawable resId of resources (a theme package's) as the home wallpaper. */
    public static void applyWallpaper(Context context, Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Home and lock screen wallpapers can be set apart (API 24). */
    public static boolean canChooseWallpaperTarget() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** A drawable of an unzipped theme: the theme root, the theme's folder, then name.png. */
    public static Drawable loadThemeDrawable(String name, String themeFileName) {
        File file = new File(CommonUtils.savePath + themeFileName + File.separator + name + ".png");
        return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
    }
}
