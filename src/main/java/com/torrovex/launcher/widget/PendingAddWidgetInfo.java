package com.torrovex.launcher.widget;

import android.os.Bundle;

import com.torrovex.launcher.LauncherAppWidgetProviderInfo;
import com.torrovex.launcher.PendingAddItemInfo;

/** A widget chosen in a widget list: its provider, and the options to bind it with (none here). */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
    public final LauncherAppWidgetProviderInfo info;
    public Bundle bindOptions;

    public PendingAddWidgetInfo(LauncherAppWidgetProviderInfo info) {
        this.info = info;
        itemType = info.isCustomWidget ? ITEM_TYPE_CUSTOM_APPWIDGET : ITEM_TYPE_APPWIDGET;
        componentName = info.provider;
    }
}
