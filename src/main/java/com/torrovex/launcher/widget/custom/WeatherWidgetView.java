/*
 * Hosts one clock-and-weather view, chosen at construction from launcher build flags and added as
 * the only child.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrovex.launcher.Utilities;
import com.weather.widget.LiuDigtalClock;
import com.weather.widget.LiuDigtalClock4x2;

public class WeatherWidgetView extends FrameLayout {
    private LiuDigtalClock weatherView;

    public WeatherWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // IS_RR_LAUNCHER takes precedence over IS_GS8_LAUNCHER, and with neither set the plain
        // LiuDigtalClock is used. Each view is created with null attributes, so XML attributes
        // given to this view are not passed on.
        weatherView = Utilities.IS_RR_LAUNCHER ?
                new DigitalClockWeather3D(context, null) : Utilities.IS_GS8_LAUNCHER ?
                new LiuDigtalClock4x2(context, null) : new LiuDigtalClock(context, null);

        addView(weatherView);
    }
}
