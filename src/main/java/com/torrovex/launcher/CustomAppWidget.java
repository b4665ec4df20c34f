package com.torrovex.launcher;

/**
 * A widget the home screen draws itself (search bar, weather and clock, flip widget): its layout, its size in
 * cells and how far it may shrink, how it may be resized (AppWidgetProviderInfo.RESIZE_*), and what the widget
 * list shows for it.
 */
public interface CustomAppWidget {
    String getLabel();

    int getPreviewImage();

    int getIcon();

    int getWidgetLayout();

    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();

    int getResizeMode();
}
