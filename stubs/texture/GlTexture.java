/*
 * Stand-in for the renamed game engine's texture (libGDX's Texture): it reads the image's size from
 * its file and keeps the filter; no pixels reach GL. The render targets' colour textures are made
 * with a size only.
 */
package texture;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.utils.GdxRuntimeException;

import files.BaseFileHandle;

import java.io.IOException;
import java.io.InputStream;

public class GlTexture {
    private final int width;
    private final int height;
    private int minFilter;
    private int magFilter;
    private boolean disposed;

    public GlTexture(BaseFileHandle file, int format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = file.read()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't load file: " + file, e);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new GdxRuntimeException("Couldn't load file: " + file);
        }
        width = options.outWidth;
        height = options.outHeight;
    }

    public GlTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Filters: 1 nearest, 2 linear. */
    public void setFilter(int minFilter, int magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public int getMinFilter() {
        return minFilter;
    }

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
