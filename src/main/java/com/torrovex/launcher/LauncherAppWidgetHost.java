package com.torrovex.launcher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/** The home screen's host of system app widgets: it hands out widget ids and makes their views. */
public class LauncherAppWidgetHost extends AppWidgetHost {
    public static final int APPWIDGET_HOST_ID = 1024;

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }
}
