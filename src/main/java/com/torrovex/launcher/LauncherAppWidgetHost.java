package com.torrovex.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torrovex.launcher.widget.custom.BasicWidget;

/** The home screen's host of system app widgets: it hands out widget ids and makes their views. */
public class LauncherAppWidgetHost extends AppWidgetHost {
    public static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }

    /** A custom widget's view is its descriptor's layout, inflated here; a system widget's comes from its app. */
    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        AppWidgetHostView hostView = super.onCreateView(context, appWidgetId, appWidget);
        if (appWidget instanceof LauncherAppWidgetProviderInfo && ((LauncherAppWidgetProviderInfo) appWidget).isCustomWidget) {
            View widget = LayoutInflater.from(context).inflate(appWidget.initialLayout, hostView, false);
            if (widget instanceof BasicWidget) {
                ((BasicWidget) widget).widgetId = appWidgetId;
            }
            hostView.addView(widget);
        }
        return hostView;
    }
}
