package utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import app.launcher.support.SystemUiUtils;

/**
 * Sizes and colours of the sidebar screens and cards.
 */
public final class DisplayUtils {
    /** Overlays may use TYPE_APPLICATION_OVERLAY (API 26) or, on 25, TYPE_SYSTEM_OVERLAY. */
    public static final boolean isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    /** Windows take FLAG_TRANSLUCENT_NAVIGATION (API 19). */
    public static final boolean hasFullScreenFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private DisplayUtils() {
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return SystemUiUtils.dipToPx(dp, metrics);
    }

    public static int getStatusBarHeight(Context context) {
        return SystemUiUtils.getStatusBarHeight(context);
    }

    /**
     * The sidebar colour taken from the wallpaper (ui_sidebar_color_wallpaper), or -1 (white) when
     * none is stored.
     */
    public static int getThemeColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ui_sidebar_color_wallpaper", -1);
    }

    /** Draws color over background, keeping color's alpha. */
    public static int blendColor(int background, int color) {
        return ColorUtils.compositeColors(color, background);
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
