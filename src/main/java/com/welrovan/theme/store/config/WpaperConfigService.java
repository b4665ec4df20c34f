package com.welrovan.theme.store.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;
import app.wallpaper.AppInitializer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Fetches the online wallpaper catalogue into the store root (AppInitializer.WALLPAPER_JSON), where the
 * wallpaper screens read it, and broadcasts "com.welrovan.theme_WALLPAPER_ONLINE_ACTION" when a copy that
 * differs from the cached one arrives. A failed fetch keeps the cached copy.
 */
public final class WpaperConfigService {
    public static final String WALLPAPER_URL = "https://theme-server.example/wp/wpcfg.php";
    public static final String ACTION_WALLPAPER_ONLINE = "com.welrovan.theme_WALLPAPER_ONLINE_ACTION";

    private WpaperConfigService() {
    }

    /** Fetches the catalogue in the background. */
    public static void start(Context context) {
        final Context appContext = context.getApplicationContext();
        AppInitializer.init();
        TaskExecutor.execute(() -> {
            if (update()) {
                appContext.sendBroadcast(new Intent(ACTION_WALLPAPER_ONLINE).setPackage(appContext.getPackageName()));
            }
        });
    }

    /** Drops the cached catalogue and fetches it again. */
    public static void reset(Context context) {
        AppInitializer.init();
        new File(AppInitializer.rootPath, AppInitializer.WALLPAPER_JSON).delete();
        start(context);
    }

    /** Fetches the catalogue and caches it; true when the cached copy changed. */
    static boolean update() {
        try {
            String body = UrlFetcher.fetchWithParams(WALLPAPER_URL, new Bundle());
            if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
                return false;
            }
            if (body.equals(AppInitializer.getCachedWallpaperJson())) {
                return false;
            }
            File file = new File(AppInitializer.rootPath, AppInitializer.WALLPAPER_JSON);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
