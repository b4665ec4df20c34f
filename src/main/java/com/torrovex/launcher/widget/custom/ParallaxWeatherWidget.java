/*
 * Describes a custom launcher widget with constant values: its label, grid spans, resize mode, and
 * drawable and layout resources.
 */
package com.torrovex.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;

public final class ParallaxWeatherWidget implements CustomAppWidget {

    @Override
    public String getLabel() {
        return "Walking weather";
    }

    /**
     * Placed 4 cells wide and 1 tall by default; with the minimums of 1 and RESIZE_BOTH it can
     * shrink to one cell in either direction.
     */
    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_BOTH;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.parallax_beach_weather_preview;
    }

    @Override
    public int getIcon() {
        return R.drawable.weather_update_image;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.app_custom_walking_weather_widget;
    }
}
