/*
 * Runs the space live wallpaper from its saved resource folder: the folder's first image (in
 * WallpaperUtils.sortFiles order) as the background, with drifting particles as stars.
 */
package com.welrovan.theme.store.livewallpaper.space;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import app.backend.AppConfig;

import app.physics.WallpaperBackgroundConfig;
import app.physics.XperiaWallpaperRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import livewallpaper.WallpaperUtils;

public class SpaceWallpaperServices extends AndroidLiveWallpaperService {
    @Override
    public final void onCreateApplication() {
        AppConfig config = new AppConfig();
        config.useAccelerometer = false;
        String resDir = getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", MODE_MULTI_PROCESS).getString("pace_wallpaper_res_dir_path", "");
        String backgroundPath = "";
        // File.listFiles returns null when the saved path is empty, missing or not a folder, and
        // then backgroundPath stays "".
        File[] files = new File(resDir).listFiles();
        if (files != null) {
            List<File> sorted = new ArrayList<>(Arrays.asList(files));
            // Sorting first makes the pick follow WallpaperUtils.sortFiles order, since listFiles
            // gives no guaranteed order.
            WallpaperUtils.sortFiles(sorted);
            for (File file : sorted) {
                // Lower-casing lets "SKY.PNG" or "a.Jpg" match too, but only .jpg and .png count,
                // so .jpeg or .webp files are passed over.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    backgroundPath = file.getAbsolutePath();
                    // The first match wins, and any later images in the folder are ignored.
                    break;
                }
            }
        }
        initialize(new XperiaWallpaperRenderer(this, new WallpaperBackgroundConfig(backgroundPath, "5")), config);
    }
}
