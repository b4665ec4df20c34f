package imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taboola.android.Taboola;
import com.taboola.android.global_components.network.handlers.TBLBlicassoHandler;
import com.taboola.android.utils.Logger;

import listeners.CallbackDispatcher;
import listeners.SourceListObserver;
import threads.CoreTimeoutExecutor;

/**
 * Starts image downloads on its executor through the Blicasso network handler. Each attempt gets a
 * new ImageResponseHandler that carries the attempt number, the optional target view and the
 * caller's observer. That handler calls fetchImage again to retry and uses this object's executor
 * and decoder to decode.
 */
final class ImageDownloader
{
    /**
     * Attempts are counted from this value; ImageResponseHandler allows one retry after attempt 0.
     */
    public static final int initialAttempt = 0;

    CoreTimeoutExecutor executor;
    private TBLBlicassoHandler handler;
    BitmapDownsampler decoder;

    ImageDownloader()
    {
        executor       = new CoreTimeoutExecutor();
        handler = Taboola.getTaboolaImpl().getNetworkManager().getBlicassoHandler();
        decoder  = new BitmapDownsampler();
    }

    public final void download(final String url, @Nullable final ImageView view, final SourceListObserver callback)
    {
        // An empty or null URL fails at once on the calling thread, and nothing is queued.
        if (TextUtils.isEmpty(url))
        {
            Logger.d( "h",  "downloadImage() | imageUrl is null or empty.");
            CallbackDispatcher.dispatch(null, callback, "downloadImage() | imageUrl is null or empty.", false);
        }
        else
        {
            executor.execute(new Runnable()
            {
                @Override
                public final void run()
                {
                    fetchImage(initialAttempt, view, ImageDownloader.this, callback, url);
                }
            });
        }
    }

    /**
     * Static, so ImageResponseHandler can call it again for a retry with attempt + 1 and the same
     * view, downloader, observer and URL.
     */
    static void fetchImage(final int attempt, @Nullable final ImageView imageView, final ImageDownloader imageDownloader, final SourceListObserver request, final String imageUrl)
    {
        Logger.d( "h",  "downloadAndCacheImage() | Downloading image [Shortened url=" + ImageUtils.shortenUrl(imageUrl) + ", attempt#" + attempt + "]");
        imageDownloader.handler.getImage(imageUrl, new ImageResponseHandler(attempt,
                imageView, imageDownloader, request, imageUrl));
    }
}
