package com.torrovex.launcher.welcomeguide;

import app.wallpaper.DimenUtils;

/**
 * Applies the clicked theme's wallpaper when run, using the activity of the fragment that owns the
 * adapter.
 */
public final class ThemeApplyRunnable implements Runnable {
    public final ThemeSelectFragment$Adapter$2 adapterClickHandler;
    public final ThemeSelectFragment.ThemeInfo themeInfo;

    public ThemeApplyRunnable(ThemeSelectFragment$Adapter$2 adapterClickHandler, ThemeSelectFragment.ThemeInfo themeInfo) {
        this.adapterClickHandler = adapterClickHandler;
        this.themeInfo = themeInfo;
    }

    @Override
    public final void run() {
        // Reaches the adapter and its fragment through the synthetic outer references.
        // getActivity() may be null if the fragment has been detached.
        ThemeSelectFragment.Adapter adapter = adapterClickHandler.this$1;
        DimenUtils.applyWallpaper(adapter.this$0.getActivity(),
                adapter.this$0.getResources(), themeInfo.wallpaperId);
    }
}
