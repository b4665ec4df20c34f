/*
 * Sets the system wallpaper from a byte stream through a process-wide instance whose concrete
 * class is chosen on first use. The base version ignores flags and calls the plain
 * WallpaperManager.setStream.
 */
package app.wallpaper2;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import app.wallpaper.DimenUtils;

public class WallpaperSlotStore {
    private static WallpaperSlotStore instance;
    protected WallpaperManager wallpaperManager;
    private static final Object lock = new Object();

    public WallpaperSlotStore(Context context) {
        wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
    }

    /**
     * Creates the instance lazily under a lock. When DimenUtils.canChooseWallpaperTarget() is true, it is a
     * LegacyWallpaperHelper, which passes flags along; the context given on later calls is
     * ignored.
     */
    public static WallpaperSlotStore getInstance(Context context) {
        synchronized(lock) {
            return instance == null ?
                    instance = DimenUtils.canChooseWallpaperTarget() ? new LegacyWallpaperHelper(context.getApplicationContext()) : new WallpaperSlotStore(context.getApplicationContext())
                    : instance;
        }
    }

    public void setStream(ByteArrayInputStream bitMapData, int flags) throws IOException {
        wallpaperManager.setStream(bitMapData);
    }
}
