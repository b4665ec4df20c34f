/*
 * Runs the hypnotic clock live wallpaper: its saved background image (the clock face itself is engine
 * art that is not part of the app), drawn by an XperiaWallpaperRenderer with no particles.
 */
package com.welrovan.theme.store.livewallpaper.hypnoclock;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.physics.WallpaperBackgroundConfig;
import app.physics.XperiaWallpaperRenderer;

public class Clock2WallpaperService extends AndroidLiveWallpaperService {
    @Override
    public final void onCreateApplication() {
        AppConfig config = new AppConfig();
        config.useAccelerometer = false;
        String backgroundPath = getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", MODE_MULTI_PROCESS).getString("hypnotic_clock_wallpaper_background_path", "");
        initialize(new XperiaWallpaperRenderer(this, new WallpaperBackgroundConfig(backgroundPath, "0")), config);
    }
}
