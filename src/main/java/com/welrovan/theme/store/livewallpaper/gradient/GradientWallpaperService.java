/*
 * Runs the animated gradient live wallpaper (GradientRenderer), without sensors.
 */
package com.welrovan.theme.store.livewallpaper.gradient;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.gradient.GradientRenderer;

public class GradientWallpaperService extends AndroidLiveWallpaperService {
    @Override
    public final void onCreateApplication() {
        AppConfig config = new AppConfig();
        config.useAccelerometer = false;
        // A new GradientRenderer is built on every onCreateApplication call and passed to
        // initialize together with the config.
        initialize(new GradientRenderer(), config);
    }
}
