package com.torrovex.launcher.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;

import com.torrovex.launcher.LauncherAppWidgetProviderInfo;

/** The system's widget manager as the home screen uses it. */
public class AppWidgetManagerCompat {
    private final AppWidgetManager mAppWidgetManager;

    private AppWidgetManagerCompat(Context context) {
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    public static AppWidgetManagerCompat getInstance(Context context) {
        return new AppWidgetManagerCompat(context);
    }

    /** The provider bound to that widget id, or null when the id is bound to none. */
    public LauncherAppWidgetProviderInfo getLauncherAppWidgetInfo(int appWidgetId) {
        AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        return info == null ? null : LauncherAppWidgetProviderInfo.fromProviderInfo(info);
    }

    /** Binds the id to the provider when the home screen may do so without asking the user. */
    public boolean bindAppWidgetIdIfAllowed(int appWidgetId, AppWidgetProviderInfo info, Bundle options) {
        return options == null ? mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider)
                : mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider, options);
    }
}
