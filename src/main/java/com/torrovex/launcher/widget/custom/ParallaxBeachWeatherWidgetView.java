package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrovan.oreo.R;

/**
 * The scene of the parallax weather widget: its layers (sky and ground, drawn here as plain images)
 * with the time and today's date over them. The scene's style is the weather type
 * ("parallax_weather_key_1".."_6") set in tempType before construction; the default is the beach.
 * No weather source is available here, so the scene shows the clock alone.
 */
public class ParallaxBeachWeatherWidgetView extends FrameLayout {
    /** The weather type the next view is built with (ParallaxWeatherView.updateType sets it). */
    public static String tempType;

    public ParallaxBeachWeatherWidgetView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.parallax_weather_scene, this, true);
        TypedArray layers = getResources().obtainTypedArray(R.array.parallax_weather_ground_layers);
        ImageView ground = findViewById(R.id.parallax_weather_ground);
        ground.setImageDrawable(layers.getDrawable(typeIndex(tempType, layers.length())));
        layers.recycle();
    }

    /** The style's place in the type list: the key's number less one; the beach (1) when unknown. */
    static int typeIndex(String type, int count) {
        try {
            int index = Integer.parseInt(type.substring(type.lastIndexOf('_') + 1)) - 1;
            return index >= 0 && index < count ? index : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }
}
