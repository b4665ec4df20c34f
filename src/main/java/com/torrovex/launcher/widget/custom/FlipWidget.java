/*
 * Describes a non-resizable flip widget in one of three fixed sizes chosen at construction. The
 * constructor builds a LauncherAppWidgetInfo whose spans and minimum spans are equal, and the span
 * getters and getPreviewImage read back from that object. The label and icon come from resources.
 * The size argument must be one of the three SIZE constants; otherwise mInfo stays null and those
 * getters throw NullPointerException.
 */
package com.torrovex.launcher.widget.custom;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.Keep;

import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;
import com.torrovex.launcher.LauncherAppWidgetInfo;

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
public class FlipWidget implements CustomAppWidget {

    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;
    LauncherAppWidgetInfo mInfo;
    Context mContext;

    public FlipWidget(Context context, int size) {
        mContext = context;
        switch (size) {
            case SIZE_SMALL: {
                // Each branch builds the info with this class's component name and the same second
                // argument, and the branches differ only in their spans.
                mInfo = new LauncherAppWidgetInfo(new ComponentName(mContext,
                        FlipWidget.class), 5);

                // Min spans equal the spans in every branch, which is consistent with RESIZE_NONE
                // from getResizeMode.
                mInfo.spanX = 2;
                mInfo.spanY = 2;
                mInfo.minSpanX = 2;
                mInfo.minSpanY = 2;
                break;
            }
            case SIZE_MEDIUM: {
                mInfo = new LauncherAppWidgetInfo(new ComponentName(mContext,
                        FlipWidget.class), 5);

                mInfo.spanX = 4;
                mInfo.spanY = 1;
                mInfo.minSpanX = 4;
                mInfo.minSpanY = 1;
                break;
            }
            case SIZE_LARGE: {
                mInfo = new LauncherAppWidgetInfo(new ComponentName(mContext,
                        FlipWidget.class), 5);

                mInfo.spanX = 4;
                mInfo.spanY = 2;
                mInfo.minSpanX = 4;
                mInfo.minSpanY = 2;
                break;
            }
        }
    }

    @Override
    public int getIcon() {
        return R.drawable.weather_update_image;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.flip_widget_label);
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.flip_widget;
    }

    @Override
    public int getPreviewImage() {
        // Maps the spans back to a preview: 2x2 gives the small image and 4x1 the medium image.
        // Anything else, including the 4x2 large size, gets the 4x2 image. For example,
        // SIZE_MEDIUM sets spanX 4 and spanY 1, so the 4x1 drawable is picked.
        if (getSpanX() == 2 && getSpanY() == 2) {
            return R.drawable.widget_preview_flipwidget_2x2;
        } else if (getSpanX() == 4 && getSpanY() == 1) {
            return R.drawable.widget_preview_flipwidget_4x1;
        } else {
            return R.drawable.widget_preview_flipwidget_4x2;
        }
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getSpanX() {
        return mInfo.spanX;
    }

    @Override
    public int getSpanY() {
        return mInfo.spanY;
    }

    @Override
    public int getMinSpanX() {
        return mInfo.minSpanX;
    }

    @Override
    public int getMinSpanY() {
        return mInfo.minSpanY;
    }

    /**
     * Returns the held instance itself, so any change a caller makes to it is seen by the span
     * getters.
     */
    public LauncherAppWidgetInfo getInfo() {
        return mInfo;
    }

}
