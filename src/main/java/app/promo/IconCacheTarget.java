/*
 * Receives an icon drawable loaded from a URL and saves it as the PNG file that RecentSuggestions
 * later decodes. When the launcher's IconCache exists, the bitmap is first reshaped with
 * Utilities.createIconBitmap. If there is no IconCache, or the reshape throws, the raw bitmap is
 * written instead. Only BitmapDrawable results are handled; any other drawable is ignored.
 */
package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.MediaUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.torrovex.launcher.IconCache;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.Utilities;

import java.io.File;
import java.io.FileOutputStream;

final class IconCacheTarget extends CustomTarget<Drawable> {
    /**
     * The destination path is fixed at construction, one file per package, as chosen by
     * RecentSuggestions.
     */
    final File cacheFile;
    final Context context;

    IconCacheTarget(Launcher launcher, File file) {
        super();
        this.context = launcher;
        this.cacheFile = file;
    }

    @Override
    public final void onResourceReady(@NonNull Drawable object, @Nullable Transition<? super Drawable> imageTransition) {
        Drawable drawable = (Drawable)object;
        File file = this.cacheFile;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            Context context = this.context;
            IconCache iconCache = LauncherAppState.getInstance(context).getIconCache();
            FileOutputStream fileOutputStream = null;
            Bitmap iconBitmap;
            // A failure while reshaping falls back to the original bitmap instead of dropping the
            // save.
            if (iconCache != null) {
                try {
                    iconBitmap = Utilities.createIconBitmap(new BitmapDrawable(bitmap), context);
                }
                catch (Exception exception) {
                    iconBitmap = null;
                }
            } else {
                iconBitmap = null;
            }
            if (iconBitmap != null) {
                bitmap = iconBitmap;
            }
            if (bitmap != null) {
                try {
                    // Missing parent folders and the file itself are created before opening, so
                    // the first save into an empty cache can succeed.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                catch (Exception exception) {
                    // a failed write only leaves the icon uncached
                }
                finally {
                    try {
                        // The finally passes the stream to MediaUtils.closeQuietly, whether it is
                        // null, open or already closed, and ignores any error it raises.
                        MediaUtils.INSTANCE.closeQuietly(fileOutputStream);
                    }
                    catch (Exception exception) {
                    }
                }
            }
        }
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable drawable) {
    }
}
