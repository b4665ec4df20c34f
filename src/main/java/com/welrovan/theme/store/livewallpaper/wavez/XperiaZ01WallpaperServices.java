/*
 * Runs an XperiaWallpaperRenderer live wallpaper with the accelerometer turned off. Each time
 * onCreateApplication runs, it reads this variant's saved background path from the live_wallpaper_shared_preferences
 * store, pairs that path with the fixed value "5" in a WallpaperBackgroundConfig, and passes the
 * renderer and config to initialize.
 */
package com.welrovan.theme.store.livewallpaper.wavez;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.physics.WallpaperBackgroundConfig;
import app.physics.XperiaWallpaperRenderer;

public class XperiaZ01WallpaperServices extends AndroidLiveWallpaperService {

    @Override // com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
    public final void onCreateApplication() {
        AppConfig config = new AppConfig();
        config.useAccelerometer = false;
        // When the key is missing, the path is the empty default, never null.
        String backgroundPath = this.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("xpzria01_wallpaper_background_path", "");
        WallpaperBackgroundConfig wallpaperBackgroundConfig = new WallpaperBackgroundConfig(backgroundPath, "5");
        initialize(new XperiaWallpaperRenderer(this, wallpaperBackgroundConfig), config);
    }
}
