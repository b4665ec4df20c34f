/*
 * Specializes the parent clock view through two overridden hooks: it names its own layout resource
 * and answers true from is24HourFormat unconditionally. Both hooks are final, so subclasses cannot
 * change them.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovan.oreo.R;
import com.weather.widget.LiuDigtalClock;

public class DigitalClockWeather3D extends LiuDigtalClock {
    @Override
    protected final int getLayoutResourcesID() {
        return R.layout.digital_clock_weather_widget_3d;
    }

    public DigitalClockWeather3D(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with a default style attribute of 0, so no theme default style is looked up
        // beyond what attrs supplies.
        this(context, attrs, 0);
    }

    public DigitalClockWeather3D(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean is24HourFormat() {
        return true;
    }
}
