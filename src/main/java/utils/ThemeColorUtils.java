package utils;

import android.content.Context;

/**
 * The sidebar's style: 1 is the transparent style tinted with the wallpaper colour, 0 the plain
 * cards.
 */
public final class ThemeColorUtils {

    private ThemeColorUtils() {
    }

    /**
     * The sidebar settings offer no style to choose (sidebar_show_choose_bg_style is false), so the
     * panel keeps style 1 with every card; the wallpaper colour tints it once stored, else white.
     */
    public static int getThemeStyle(Context context) {
        return 1;
    }
}
