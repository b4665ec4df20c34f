package com.torrovex.launcher.model;

import com.torrovex.launcher.LauncherAppWidgetProviderInfo;

/** One widget of a widget list: its provider and the label shown for it. */
public class WidgetItem {
    public final LauncherAppWidgetProviderInfo widgetInfo;
    public final String label;

    public WidgetItem(LauncherAppWidgetProviderInfo widgetInfo, String label) {
        this.widgetInfo = widgetInfo;
        this.label = label;
    }
}
