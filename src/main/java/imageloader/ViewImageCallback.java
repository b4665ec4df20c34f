/*
 * Receives the result of a download started for a specific ImageView and URL. On success, it shows
 * the bitmap only if the view is still bound to that URL in the loader's tracker, so a result for
 * an older request does not overwrite a newer one. The bitmap is cached in either case. On
 * failure, it notifies the caller and, if the view is still bound to that URL, unbinds the view
 * and draws a fallback image.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.welrovan.oreo.R;

import listeners.CallbackDispatcher;
import listeners.SourceListObserver;

final class ViewImageCallback implements SourceListObserver
{
    final ImageLoader loader;
    final ImageView view;
    final String url;
    final SourceListObserver callback;
    /**
     * Always null with the only constructor shown, so onFailure always takes the drawable fallback
     * branch.
     */
    final @Nullable Integer fallbackResId;

    ViewImageCallback(ImageLoader loader, ImageView view, String url, SourceListObserver callback)
    {
        this.loader = loader;
        this.view = view;
        this.url = url;
        this.callback = callback;
        this.fallbackResId = null;
    }

    @Override
    public final void onSuccess(Bitmap bitmap)
    {
        ImageLoader loader = this.loader;
        ImageViewUrlTracker tracker = loader.viewUrlTracker;
        String url = this.url;
        if (view != null && tracker.isViewBoundTo(view, url))
        {
            ImageViewBinder binder = loader.imageViewBinder;
            binder.getClass();
            ImageViewBinder.setBitmapInImageView2(bitmap, view, callback);
            // The binding is cleared once it is used, so later results for the same view and URL
            // will not be applied again.
            loader.viewUrlTracker.unbindView(view);
        }
        // The bitmap is cached even when the view was rebound, so a later load of this URL can use
        // the cache.
        loader.memoryCache.put(bitmap, url);
    }

    @Override
    public final void onFailure(String message)
    {
        CallbackDispatcher.dispatch(null, callback, message, false);

        ImageLoader loader = this.loader;
        ImageViewUrlTracker tracker = loader.viewUrlTracker;
        String url = this.url;
        if (view != null && tracker.isViewBoundTo(view, url))
        {
            loader.viewUrlTracker.unbindView(view);
        }
        else
        {
            return;
        }
        if (fallbackResId != null && fallbackResId != ImageUtils.defaultValue)
        {
            view.setImageResource(fallbackResId);
        }
        else
        {
            loader.getClass();
            // The fallback drawable is rendered at its intrinsic size and then scaled to the
            // view's current size. When the view has not been laid out yet, its width or height is
            // 0 and nothing is drawn.
            Drawable drawable = ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.taboola_fallback_thubmnail_image, null);
            if (drawable != null)
            {
                if (view.getWidth() > 0 && view.getHeight() > 0)
                {
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    view.setImageBitmap(Bitmap.createScaledBitmap(bitmap, view.getWidth(), view.getHeight(), false));
                }
            }
        }
    }
}
