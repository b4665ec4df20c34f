package com.torrovex.launcher.welcomeguide;

import android.content.Context;

import app.wallpaper.DimenUtils;

/**
 * Applies the clicked theme's wallpaper when run, using the application context taken from the
 * fragment that owns the adapter when the card was clicked.
 */
public final class ThemeApplyRunnable implements Runnable {
    public final ThemeSelectFragment fragment;
    public final ThemeSelectFragment.ThemeInfo themeInfo;
    private final Context context;

    public ThemeApplyRunnable(ThemeSelectFragment fragment, ThemeSelectFragment.ThemeInfo themeInfo) {
        this.fragment = fragment;
        this.themeInfo = themeInfo;
        // Taken while the fragment is attached, so the wallpaper is still applied if it is
        // detached before this runs.
        this.context = fragment.requireActivity().getApplicationContext();
    }

    @Override
    public final void run() {
        DimenUtils.applyWallpaper(context,
                context.getResources(), themeInfo.wallpaperId);
    }
}
