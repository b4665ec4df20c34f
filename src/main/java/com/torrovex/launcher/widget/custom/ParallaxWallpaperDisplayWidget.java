package com.torrovex.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;

/**
 * Description of the custom parallax wallpaper display widget (ParallaxWallpaperDisplayWidgetView):
 * a strip of the parallax wallpapers, 4x2 cells, resizable in both directions down to 3x2.
 */
public final class ParallaxWallpaperDisplayWidget implements CustomAppWidget {

    @Override
    public String getLabel() {
        return "Parallax wallpapers";
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 2;
    }

    @Override
    public int getMinSpanX() {
        return 3;
    }

    @Override
    public int getMinSpanY() {
        return 2;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_BOTH;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.parallax_wallpaper_display_preview;
    }

    @Override
    public int getIcon() {
        return R.drawable.parallax_wallpaper_display_preview;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.app_custom_parallax_wallpaper_display_widget;
    }
}
