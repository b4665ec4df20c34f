/*
 * Runs an XperiaWallpaperRenderer live wallpaper with the accelerometer disabled. On every call to
 * c, it reads the xpzria02 background path from the live_wallpaper_shared_preferences store, wraps
 * it with the fixed value "2" in a WallpaperBackgroundConfig, and hands the renderer and config to
 * b.
 */
package com.welrovan.theme.store.livewallpaper.wavez;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.physics.WallpaperBackgroundConfig;
import app.physics.XperiaWallpaperRenderer;

public class XperiaZ02WallpaperServices extends AndroidLiveWallpaperService {

    @Override // com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
    public final void onCreateApplication() {
        AppConfig config = new AppConfig();
        config.useAccelerometer = false;
        // If nothing has been saved under this key, the path comes back as the empty default.
        String backgroundPath = this.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("xpzria02_wallpaper_background_path", "");
        WallpaperBackgroundConfig wallpaperBackgroundConfig = new WallpaperBackgroundConfig(backgroundPath, "2");
        initialize(new XperiaWallpaperRenderer(this, wallpaperBackgroundConfig), config);
    }
}
