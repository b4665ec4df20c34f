/*
 * Provides a FrameLayout base for custom widget views. It carries a public int widgetId and two
 * hook methods whose bodies here are empty, so callers can invoke them on any instance whether or
 * not a subclass overrides them.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BasicWidget extends FrameLayout {

    public int widgetId;

    public BasicWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateAppWidgetSize() {

    }

    public void updateType(String type) {
    }
}
