package com.torrovex.launcher.welcomeguide;

import app.wallpaper.DimenUtils;

/**
 * Applies the clicked theme's wallpaper when run, using the activity of the fragment that owns the
 * adapter.
 */
public final class ThemeApplyRunnable implements Runnable {
    public final ThemeSelectFragment fragment;
    public final ThemeSelectFragment.ThemeInfo themeInfo;

    public ThemeApplyRunnable(ThemeSelectFragment fragment, ThemeSelectFragment.ThemeInfo themeInfo) {
        this.fragment = fragment;
        this.themeInfo = themeInfo;
    }

    @Override
    public final void run() {
        // getActivity() may be null if the fragment has been detached.
        DimenUtils.applyWallpaper(fragment.getActivity(),
                fragment.getResources(), themeInfo.wallpaperId);
    }
}
