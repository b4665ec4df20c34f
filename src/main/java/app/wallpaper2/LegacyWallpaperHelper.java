/*
 * Wallpaper setter that reaches the four-argument WallpaperManager.setStream by reflection so that
 * flags are passed through, falling back to the flag-less base call.
 */
package app.wallpaper2;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public final class LegacyWallpaperHelper extends WallpaperSlotStore {
    public LegacyWallpaperHelper(Context context) {
        super(context);
    }

    @Override
    public final void setStream(ByteArrayInputStream data, int flags) throws IOException {
        try {
            // A null crop Rect means the whole image, and true allows backup. A reflection
            // failure, or any non-I/O exception thrown inside setStream, falls back to the base
            // call from the stream's original position; an I/O error is rethrown.
            data.mark(0);
            WallpaperManager.class.getMethod("setStream", InputStream.class, Rect.class, boolean.class, int.class)
                    .invoke(this.wallpaperManager, data, null, true, flags);
        } catch(NoSuchMethodException | IllegalAccessException e) {
            super.setStream(data, flags);
        } catch(InvocationTargetException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            data.reset();
            super.setStream(data, flags);
        }
    }
}
