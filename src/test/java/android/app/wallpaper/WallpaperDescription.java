package android.app.wallpaper;

/**
 * Test-only stand-in for the API 36 framework class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its method signatures; android-all 35 lacks it, so WallpaperManager would not load in the tests without it.
 * Nothing calls it.
 */
public final class WallpaperDescription {
}
