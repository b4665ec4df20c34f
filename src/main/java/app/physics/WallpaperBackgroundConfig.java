/*
 * What an Xperia-style wallpaper shows: the saved background image's path (relative to the
 * external files folder, or absolute) and how many drifting particles float over it.
 */
package app.physics;

public final class WallpaperBackgroundConfig {
    public final String backgroundPath;
    public final int particleCount;

    public WallpaperBackgroundConfig(String backgroundPath, String particleCount) {
        this.backgroundPath = backgroundPath;
        this.particleCount = Integer.parseInt(particleCount);
    }
}
