/*
 * Runs the particle live wallpaper: a WallpaperRenderer, which reads the saved particle name and
 * background path itself.
 */
package com.welrovan.theme.store.livewallpaper.particle;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import wallpaper.WallpaperRenderer;

public class ParticleWallpaperServices extends AndroidLiveWallpaperService {
    @Override
    public final void onCreateApplication() {
        initialize(new WallpaperRenderer(this), new AppConfig());
    }
}
