/*
 * Callback with a single onAddMore hook, used to ask for more wallpaper items.
 */
package com.torrovex.launcher.welcomeguide;

public interface MoreWallpaperItemReqListener {
    void onAddMore();
}
