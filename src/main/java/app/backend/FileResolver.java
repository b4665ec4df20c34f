/*
 * Resolves files and storage paths for a live wallpaper service. Internal handles are type 2,
 * while external handles are type 3 and carry no AssetManager, so they read through
 * BaseFileHandle. Both storage directories are computed once in the constructor.
 */
package app.backend;

import android.content.res.AssetManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import java.io.File;

/**
 * Resolves file handles and the internal and external storage paths of a service.
 */
@SuppressWarnings("WeakerAccess")
public final class FileResolver implements GameApplication {

    protected final AssetManager assets;
    protected final String internalPath;
    protected final String externalPath;

    public FileResolver(final AssetManager assets, final AndroidLiveWallpaperService service) {
        this.assets = assets;

        // The internal path should always end with a trailing "/"
        String path = service.getFilesDir().getAbsolutePath();
        // "/x/files" becomes "/x/files/", so callers can append a file name directly.
        this.internalPath = path.endsWith("/") ? path : path + "/";

        // getExternalFilesDir returns null when shared storage is unavailable, and externalPath is
        // then null as well.
        File files = service.getExternalFilesDir(null);
        path = files != null ? files.getAbsolutePath() : null;
        this.externalPath = path != null
                ? path.endsWith("/")
                    ? path
                    : path + "/"
                : null;
    }

    // Type 2 handles are read through the asset manager
    @Override
    public final AssetFileHandle internalHandle(String fileName) {
        return new AssetFileHandle(assets, fileName, 2);
    }

    @Override
    public final AssetFileHandle externalHandle(String fileName) {
        // The AssetManager is null here, and type 3 keeps the handle off the type 2 branches that
        // would use it.
        return new AssetFileHandle(null, fileName, 3);
    }

    @Override
    public final String getExternalPath() {
        return externalPath;
    }

    @Override
    public final String getInternalPath() {
        return internalPath;
    }
}
