/*
 * Records which URL each ImageView is currently waiting for, so a result is shown only if it
 * matches the view's latest request. Entries are keyed by the view's hashCode. A new bind for the
 * same view replaces the old URL, and an entry is removed once its result has been applied.
 */
package imageloader;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public final class ImageViewUrlTracker
{
    private final ConcurrentHashMap<Integer, String> viewUrls = new ConcurrentHashMap<>();

    /**
     * False for a null view, an unbound view, or a view now bound to a different URL.
     */
    public final boolean isViewBoundTo(ImageView imageView, String url)
    {
        String currentUrl;
        if (imageView != null && (currentUrl =
                viewUrls.get(imageView.hashCode())) != null)
        {
            if (currentUrl.equals(url))
            {
                return true;
            }
        }
        return false;
    }

    public final void unbindView(@Nullable ImageView imageView)
    {
        if (imageView != null)
        {
            viewUrls.remove(Integer.valueOf(imageView.hashCode()));
        }
    }

    public final void bindView(@Nullable ImageView view, String url)
    {
        if (view != null)
        {
            viewUrls.put(view.hashCode(), url);
        }
    }
}
