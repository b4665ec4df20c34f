/*
 * A started service that fetches the wallpaper catalogue and sets one image off the main thread.
 * It acts on command 1001 or the network-available action. A background task runs setNextWallpaper
 * and records a failure as the source wanting the network. That way a later network-available
 * intent tries again. The catalogue position lives in preferences and advances on every attempt
 * that gets the list.
 */
package com.welrovan.auto.wallpaper.featuredart;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.auto.wallpaper.sources.SourceManager;
import com.welrovan.theme.store.config.WpaperConfigService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;
import app.wallpaper.AppInitializer;
import app.wallpaper.WallpaperHelper;
import model.WallpaperData;

/**
 * The built-in online wallpaper source, listed by the chooser. Command 1001, or the network coming
 * back, sets the next wallpaper of the store's catalogue; without a network its row waits for it
 * (wantsNetworkAvailable).
 */
public class FeaturedArtSource extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other command stops this start at once.
        if (intent == null || (intent.getIntExtra(MuzeiContract.EXTRA_COMMAND_ID, 0) != 1001
                && !MuzeiContract.ACTION_NETWORK_AVAILABLE.equals(intent.getAction()))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        TaskExecutor.execute(() -> {
            // A failed attempt sets the wants-network flag, and a success clears it.
            SourceManager.setWantsNetwork(this, new ComponentName(this, FeaturedArtSource.class), !setNextWallpaper());
            // Stopping by start id means a newer start that is still pending keeps the service
            // alive.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    /** Sets the catalogue's wallpaper after the one set last; false when it could not be fetched. */
    private boolean setNextWallpaper() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        try {
            List<WallpaperData> wallpapers = AppInitializer.parseWallpapers(
                    UrlFetcher.fetchWithParams(WpaperConfigService.WALLPAPER_URL, new Bundle()));
            SharedPreferences prefs = Prefs.getPrefs(this);
            // The stored position wraps around the list: 7 with 5 wallpapers gives 2, and 3 is
            // saved. An empty list throws ArithmeticException, which is caught below as a failure.
            int next = prefs.getInt("featured_art_next", 0) % wallpapers.size();
            // The position is saved before the download, so a failed download still moves to the
            // next wallpaper next time.
            prefs.edit().putInt("featured_art_next", next + 1).commit();
            try (InputStream in = new URL(wallpapers.get(next).imageUrl).openStream()) {
                WallpaperHelper.setWallpaper(this, BitmapFactory.decodeStream(in),
                        WallpaperHelper.getScreenSize((WindowManager) getSystemService(WINDOW_SERVICE)));
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
