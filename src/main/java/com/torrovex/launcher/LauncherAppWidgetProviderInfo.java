package com.torrovex.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;

/**
 * A widget provider as the home screen sees it: a system provider, or one of the home screen's own widgets
 * (isCustomWidget), whose provider is the descriptor's class and whose initial layout is the descriptor's layout.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public boolean isCustomWidget;

    public LauncherAppWidgetProviderInfo(Context context, CustomAppWidget widget) {
        isCustomWidget = true;
        provider = new ComponentName(context, widget.getClass().getName());
        label = widget.getLabel();
        initialLayout = widget.getWidgetLayout();
        previewImage = widget.getPreviewImage();
        icon = widget.getIcon();
        resizeMode = widget.getResizeMode();
    }

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** A copy of a system provider's info. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo copy = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        return copy;
    }
}
