package com.torrovex.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;

/**
 * Descriptor of the custom wallpaper display widget (ParallaxWallpaperDisplayWidgetView): 4x2 cells, not
 * resizable; a flip widget rebuilds it from its stored provider name.
 */
public final class ParallaxWallpaperDisplayWidget implements CustomAppWidget {
    @Override public String getLabel() {
        return "Wallpaper display";
    }

    @Override public int getSpanX() {
        return 4;
    }

    @Override public int getSpanY() {
        return 2;
    }

    @Override public int getMinSpanX() {
        return 4;
    }

    @Override public int getMinSpanY() {
        return 2;
    }

    @Override public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override public int getPreviewImage() {
        return R.drawable.weather_update_image;
    }

    @Override public int getIcon() {
        return R.drawable.weather_update_image;
    }

    @Override public int getWidgetLayout() {
        return R.layout.app_custom_wallpaper_display_widget;
    }
}
