/*
 * Runs a ripple live wallpaper. onCreate builds one RippleWallpaper for the service and registers
 * its change receiver, onCreateApplication hands that renderer and a fresh AppConfig to initialize, and onDestroy unregisters
 * the receiver. Because the renderer field is set only in onCreate, onCreateApplication depends on onCreate having
 * run first.
 */
package com.welrovan.theme.store.livewallpaper.wave;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.ripple.RippleWallpaper;

public class WaveLiveWallpaperService extends AndroidLiveWallpaperService {

    private RippleWallpaper renderer;

    @Override // com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
    public final void onCreateApplication() {
        initialize(this.renderer, new AppConfig());
    }

    @Override // com.badlogic.gdx.backends.android.AndroidLiveWallpaperService, android.service.wallpaper.WallpaperService
    public final void onCreate() {
        super.onCreate();
        int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
        int displayHeight = this.getResources().getDisplayMetrics().heightPixels;
        // Displays wider than 1080 pixels pass 2 to the renderer and all others pass 1; for
        // example, a 1440-wide screen gives 2 and a 1080-wide screen gives 1.
        int p2c = (displayWidth > 1080) ? 2 : 1;

        this.renderer = new RippleWallpaper(this, p2c);
        this.renderer.registerChangeReceiver();
    }

    @Override // com.badlogic.gdx.backends.android.AndroidLiveWallpaperService, android.service.wallpaper.WallpaperService
    public final void onDestroy() {
        super.onDestroy();
        this.renderer.unregisterChangeReceiver();
    }
}
