/*
 * Extends BaseFileHandle so that handles of type 2 take their length and contents from an
 * AssetManager, with paths normalized to forward slashes. Type 5 resolves its File against
 * the internal path, and everything else falls through to BaseFileHandle.
 */
package app.backend;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import core.Globals;

import files.BaseFileHandle;

/**
 * A file handle that reads type 2 files through an Android AssetManager.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "IOStreamConstructor"})
public class AssetFileHandle extends BaseFileHandle {
    private final AssetManager assets;

    AssetFileHandle(AssetManager assets, String fileName, int type) {
        // Asset paths use '/' as the separator, so backslashes are converted before the path is
        // stored.
        super(fileName.replace('\\', '/'), type);
        this.assets = assets;
    }

    AssetFileHandle(AssetManager assets, File file, int type) {
        super(file, type);
        this.assets = assets;
    }

    @Override
    public BaseFileHandle child(String name) {
        name = name.replace('\\', '/');
        // new File(emptyFile, name) would resolve to an absolute "/name", which is not an asset
        // path. Using the bare name keeps it relative, so child("a\\b") gives "a/b".
        if (file.getPath().length() == 0) return new AssetFileHandle(assets, new File(name), type);
        return new AssetFileHandle(assets, new File(file, name), type);
    }

    @Override
    public final File file() {
        if (type == 5) return new File(Globals.files.getInternalPath(), file.getPath());
        return super.file();
    }

    @Override
    public long length() {
        if (type == 2) {
            AssetFileDescriptor fd = null;
            long len;
            try {
                // openFd fails for assets stored compressed, so an IOException falls back to
                // BaseFileHandle's length. The descriptor is closed in finally either way.
                fd = assets.openFd(file.getPath());
                len = fd.getLength();
            } catch (IOException e) {
                len = super.length();
            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            }
            return len;
        }
        return super.length();
    }

    @Override
    public InputStream read() {
        if (type == 2) {
            try {
                // The caller owns the stream from AssetManager.open and must close it.
                return assets.open(file.getPath());
            } catch (IOException e) {
                // The failure is rethrown unchecked, with the path and the file type in the message.
                throw new GdxRuntimeException("Error reading file: " + file + " (" + FileType.values()[type - 1] + ")", e);
            }
        }
        return super.read();
    }
}
