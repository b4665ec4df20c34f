/*
 * Supplies the constant description of a search widget through CustomAppWidget: its label, preview
 * and icon images, layout, and sizing, placed at 4 by 1 cells by default with a 1 by 1 minimum.
 * Every method returns a constant, so the class holds no state.
 */
package com.torrovex.launcher.widget.custom;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;

public final class SearchWidget implements CustomAppWidget {

    @Override
    public final String getLabel() {
        return "Search";
    }

    @Override
    public final int getMinSpanX() {
        return 1;
    }

    @Override
    public final int getMinSpanY() {
        return 1;
    }

    @Override
    public final int getPreviewImage() {
        return R.drawable.search_preview_icon;
    }

    @Override
    public final int getResizeMode() {
        return 3;
    }

    @Override
    public final int getSpanX() {
        return 4;
    }

    @Override
    public final int getSpanY() {
        return 1;
    }

    @Override
    public final int getWidgetLayout() {
        return R.layout.app_custom_search_widget;
    }

    @Override
    public final int getIcon() {
        return R.drawable.weather_update_image;
    }
}
