/*
 * Stand-in for the renamed game engine's wallpaper listener (libGDX's AndroidWallpaperListener):
 * the service base passes the launcher's page offset, the preview state and visibility.
 */
package callbacks;

public interface WallpaperListener {
    void scroll(float xOffset);

    void setScrolling(boolean preview);

    void onVisible();
}
