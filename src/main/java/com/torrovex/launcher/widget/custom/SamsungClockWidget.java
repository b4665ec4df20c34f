package com.torrovex.launcher.widget.custom;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;

/**
 * Descriptor for the analog clock with themes (SamsungClockView). It is 2x2 cells by default and
 * can shrink to a single cell; the theme is chosen per widget from its long-press popup.
 */
public final class SamsungClockWidget implements CustomAppWidget {
    @Override public final int getWidgetLayout() {
        return R.layout.app_custom_samsung_clock_widget;
    }

    @Override public final int getSpanX() {
        return 2;
    }

    @Override public final int getSpanY() {
        return 2;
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
        return R.drawable.clock_theme_ic_1_preview;
    }

    @Override public final int getIcon() {
        return R.drawable.weather_update_image;
    }

    @Override public final String getLabel() {
        return "Clock themes";
    }
}
