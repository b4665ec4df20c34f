package com.torrovex.launcher;

import android.content.ComponentName;

/** A widget placed on the home screen: the provider it comes from, its widget id, and its smallest size in cells. */
public class LauncherAppWidgetInfo extends ItemInfo {
    public final ComponentName providerName;
    public int appWidgetId;
    public int minSpanX = 1;
    public int minSpanY = 1;

    public LauncherAppWidgetInfo(ComponentName providerName, int appWidgetId) {
        this.providerName = providerName;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public ComponentName getTargetComponent() {
        return providerName;
    }
}
