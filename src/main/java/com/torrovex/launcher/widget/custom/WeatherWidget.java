/*
 * Describes the weather-and-time custom widget to the launcher: its layout, a default size of 4 by
 * 1 cells with a 1 by 1 minimum, a resize mode of 3, preview and icon drawables, and a fixed
 * label. Each method returns a constant, so the class keeps no state.
 */
package com.torrovex.launcher.widget.custom;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;

public final class WeatherWidget implements CustomAppWidget {
    @Override public final int getWidgetLayout() {
        return R.layout.app_custom_weather_widget;
    }

    @Override public final int getSpanX() {
        return 4;
    }

    @Override public final int getSpanY() {
        return 1;
    }

    @Override public final int getMinSpanX() {
        return 1;
    }

    @Override public final int getMinSpanY() {
        return 1;
    }

    @Override public final int getResizeMode() {
        return 3;
    }

    @Override public final int getPreviewImage() {
        return R.drawable.weather_preview_icon;
    }

    @Override public final int getIcon() {
        return R.drawable.weather_update_image;
    }

    @Override public final String getLabel() {
        return "Weather & Time";
    }
}
