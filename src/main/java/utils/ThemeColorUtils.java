package utils;

import android.content.Context;

/**
 * The sidebar's style: 1 is the transparent style tinted with the wallpaper colour, 0 the plain
 * cards.
 */
public final class ThemeColorUtils {

    private ThemeColorUtils() {
    }

    public static int getThemeStyle(Context context) {
        return DisplayUtils.getThemeColor(context) != -1 ? 1 : 0;
    }
}
