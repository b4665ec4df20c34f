/*
 * Provides a process-wide, lazily created loader that connects a URL tracker, a memory cache, a
 * downloader and a view binder. load first records which URL the view now expects, then shows the
 * placeholder if asked. After that it either uses a cached bitmap directly or starts a download
 * whose ViewImageCallback checks that record before showing the result. downloadAndCache only
 * fills the cache.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cache.BitmapMemoryCache;
import listeners.CallbackDispatcher;
import listeners.SourceListObserver;

public final class ImageLoader
{
    private static ImageLoader instance;

    final ImageViewBinder imageViewBinder  = new ImageViewBinder();
    final BitmapMemoryCache memoryCache = new BitmapMemoryCache();
    private final ImageDownloader downloader = new ImageDownloader();
    final ImageViewUrlTracker viewUrlTracker   = new ImageViewUrlTracker();

    public static ImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader()
    {
    }

    /**
     * Fetches with no target view, so the image is downsampled to display size. On success the
     * bitmap is only cached; the callback is told only about failures.
     */
    public final void downloadAndCache(String imageUrl, SourceListObserver callback)
    {
        downloader.download(imageUrl, null, new SourceListObserver()
        {

            @Override
            public final void onFailure(String message)
            {
                CallbackDispatcher.dispatch(null, callback, message, false);
            }

            @Override
            public final void onSuccess(Bitmap response)
            {
                memoryCache.put(response, imageUrl);
            }
        });
    }

    public final void setPlaceholder(Drawable placeholder)
    {
        imageViewBinder.setPlaceholder(placeholder);
    }

    public final void load(String requestedImageUrl, ImageView imageView, boolean isShowPlaceholderOnFail,
                           @Nullable SourceListObserver callback)
    {
        // Binding must happen before the cache check or download, because both paths use it to
        // decide whether this view still wants this URL.
        viewUrlTracker.bindView(imageView, requestedImageUrl);
        if (isShowPlaceholderOnFail)
        {
            imageViewBinder.showPlaceholder(imageView);
        }

        // A cache miss, a null result, is the only case that starts a network download.
        final Bitmap cachedBitmap = memoryCache.get(requestedImageUrl);
        if (cachedBitmap != null )
        {
            if (viewUrlTracker.isViewBoundTo(imageView, requestedImageUrl))
            {
                imageViewBinder.getClass();
                ImageViewBinder.setBitmapInImageView2(cachedBitmap, imageView, callback);
                viewUrlTracker.unbindView(imageView);
                CallbackDispatcher.dispatch(cachedBitmap, callback, null, true);
            }
        }
        else
        {
            downloader.download(requestedImageUrl, imageView, new ViewImageCallback(this, imageView,
                                                                                    requestedImageUrl, callback));
        }
    }
}
