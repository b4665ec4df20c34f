/*
 * Puts a decoded bitmap into an ImageView and reports the result to an optional observer through
 * CallbackDispatcher. It also holds the placeholder image that is shown while a load is in
 * progress.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taboola.android.utils.Logger;

import listeners.CallbackDispatcher;
import listeners.SourceListObserver;

final class ImageViewBinder
{
    private static final String tag = ImageLoader.class.getSimpleName() + "$" + ImageViewBinder.class.getSimpleName();
    private PlaceholderBitmap placeholder = new PlaceholderBitmap();

    /**
     * Works only on the main thread. Off it, the call logs and returns without setting anything
     * and without notifying the callback. A null bitmap counts as 0 bytes, so it is still set on
     * the view and reported as a success.
     */
    static void setBitmapInImageView2(Bitmap bitmap, ImageView imageView, @Nullable SourceListObserver callback)
    {
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        int allocationByteCount;
        String logTag = tag;
        if (!isMainThread)
        {
            Logger.e(logTag, "Please use UI Thread to set Bitmap in ImageView.");
            return;
        }
        if (bitmap == null)
        {
            allocationByteCount = 0;
        }
        else
        {
            allocationByteCount = bitmap.getAllocationByteCount();
        }
        Logger.d( logTag, "setBitmapInImageView() | Expected Bitmap size in memory = " + allocationByteCount);
        // Refuse bitmaps of 100 MB or more
        if (allocationByteCount >= 104857600)
        {
            CallbackDispatcher.dispatch(null, callback, "setBitmapInImageView can't set too large bitmap (" + allocationByteCount + ").", false);
            return;
        }
        try
        {
            imageView.setImageBitmap(bitmap);
            CallbackDispatcher.dispatch(bitmap, callback, null, true);
        }
        catch (Exception | OutOfMemoryError e)
        {
            CallbackDispatcher.dispatch(null, callback, e.getMessage(), false);
        }
    }

    public final void setPlaceholder(Drawable placeholder)
    {
        this.placeholder.setFromDrawable(placeholder);
    }

    public final void showPlaceholder(ImageView imageView)
    {
        this.placeholder.applyToView(imageView);
    }
}
