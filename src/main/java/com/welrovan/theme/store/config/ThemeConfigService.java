package com.welrovan.theme.store.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;
import appcontext.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Fetches the online theme catalogue and the theme label config, and keeps the last good copy of each in
 * memory and in the app's files, so that the store still lists themes while the server can't be reached.
 * When a fresh copy arrives it broadcasts "PKG.action_theme_download_label" so that open screens reload.
 */
public final class ThemeConfigService {
    static final String THEME_URL = "https://theme-server.example/theme/themecfg.php";
    static final String LABEL_URL = "https://theme-server.example/theme/labelcfg.php";
    static final String THEME_FILE = "theme_config.json";
    static final String LABEL_FILE = "theme_label_config.json";

    private static volatile Context appContext;
    private static volatile String themeConfig;
    private static volatile String labelConfig;

    private ThemeConfigService() {
    }

    /** Fetches both configs in the background; the cached copies serve until they arrive. */
    public static void loadConfig(Context context) {
        appContext = context.getApplicationContext();
        TaskExecutor.execute(() -> {
            // compared with the copies held before the fetch: a reader may fill them from the file it writes
            String oldTheme = themeConfig;
            String oldLabel = labelConfig;
            boolean changed = false;
            String theme = fetch(THEME_URL, THEME_FILE);
            if (theme != null) {
                changed = !theme.equals(oldTheme);
                themeConfig = theme;
            }
            String label = fetch(LABEL_URL, LABEL_FILE);
            if (label != null) {
                changed |= !label.equals(oldLabel);
                labelConfig = label;
            }
            Context ctx = appContext;
            if (changed && ctx != null) {
                // sent from the main thread, after the onCreate that started the load has registered its receiver
                new Handler(Looper.getMainLooper()).post(() -> ctx.sendBroadcast(
                        new Intent(ctx.getPackageName() + ".action_theme_download_label").setPackage(ctx.getPackageName())));
            }
        });
    }

    /** Forgets the configs held in memory and fetches them again. */
    public static void reset(Context context) {
        themeConfig = null;
        labelConfig = null;
        loadConfig(context);
    }

    /** The theme catalogue JSON, or null when none was ever fetched. */
    public static String getThemeConfigJson() {
        String config = themeConfig;
        if (config == null) {
            config = themeConfig = cachedOrFetched(THEME_URL, THEME_FILE);
        }
        return config;
    }

    public static String getConfigJson() {
        return getThemeConfigJson();
    }

    public static String getThemeConfig() {
        return getThemeConfigJson();
    }

    /** The label config JSON ({data:{Style[],Shape[],Color[],Life[]}}), or null when none was ever fetched. */
    public static String getLabelConfig() {
        String config = labelConfig;
        if (config == null) {
            config = labelConfig = cachedOrFetched(LABEL_URL, LABEL_FILE);
        }
        return config;
    }

    /** The cached copy; off the main thread, a first fetch when there is none. */
    private static String cachedOrFetched(String url, String fileName) {
        String cached = readCache(fileName);
        if (cached == null && Looper.myLooper() != Looper.getMainLooper()) {
            cached = fetch(url, fileName);
        }
        return cached;
    }

    /** Fetches url and caches the body when it is a JSON object; null when the fetch failed. */
    private static String fetch(String url, String fileName) {
        try {
            String body = UrlFetcher.fetchWithParams(url, new Bundle());
            if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
                return null;
            }
            File file = cacheFile(fileName);
            if (file != null) {
                Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
            }
            return body;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String readCache(String fileName) {
        File file = cacheFile(fileName);
        try {
            return file != null && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File cacheFile(String fileName) {
        Context ctx = appContext;
        if (ctx == null) {
            ctx = ContextHolder.getInstance().getContext();
        }
        return ctx == null ? null : new File(ctx.getFilesDir(), fileName);
    }
}
