/*
 * Runs an XperiaWallpaperRenderer live wallpaper without accelerometer input. Whenever c runs, it
 * fetches the xpzria03 background path from the live_wallpaper_shared_preferences store, combines
 * it with the fixed value "3" in a WallpaperBackgroundConfig, and passes the renderer and config
 * to b.
 */
package com.welrovan.theme.store.livewallpaper.wavez;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.physics.WallpaperBackgroundConfig;
import app.physics.XperiaWallpaperRenderer;

public class XperiaZ03WallpaperServices extends AndroidLiveWallpaperService {

    @Override // com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
    public final void onCreateApplication() {
        AppConfig config = new AppConfig();
        config.useAccelerometer = false;
        // A missing preference yields an empty path rather than null.
        String backgroundPath = this.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).getString("xpzria03_wallpaper_background_path", "");
        WallpaperBackgroundConfig wallpaperBackgroundConfig = new WallpaperBackgroundConfig(backgroundPath, "3");
        initialize(new XperiaWallpaperRenderer(this, wallpaperBackgroundConfig), config);
    }
}
