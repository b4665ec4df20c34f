/*
 * Handles one network attempt for an image. A failed request is fetched again once, and then the
 * error is passed to the observer. A response with bytes is decoded on the downloader's executor,
 * downsampled to the target view's measured size or to the display size. The result is then
 * checked against a 100 MB limit before success or failure is sent through CallbackDispatcher.
 */
package imageloader;

import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.ImageView;

import com.taboola.android.utils.Logger;
import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpManager;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import listeners.CallbackDispatcher;
import listeners.SourceListObserver;

final class ImageResponseHandler implements HttpManager.NetworkResponse
{
    final ImageDownloader downloader;
    final SourceListObserver callback;
    final ImageView  view;
    final String url;
    final int attempt;

    ImageResponseHandler(int attempt, ImageView imageView, ImageDownloader imageDownloader, SourceListObserver request, String imageUrl)
    {
        downloader   = imageDownloader;
        callback = request;
        view  = imageView;
        url = imageUrl;
        this.attempt = attempt;
    }

    @Override
    public final void onError(HttpError httpError)
    {
        SourceListObserver callback = this.callback;
        // A failed download is retried once
        if (attempt < 1)
        {
            Logger.d( "h", "downloadAndCacheImage() | Error: " + httpError.toString() + " | Retrying..");
            ImageDownloader.fetchImage(attempt + 1, view, downloader, callback, url);
        }
        else
        {
            CallbackDispatcher.dispatch(null, callback, httpError.toString(), false);
        }
    }

    @Override
    public final void onResponse(final HttpResponse response)
    {
        // A missing response or missing body fails right away on the calling thread, before any
        // work is queued.
        if (response == null || response.mMessageAsBytes == null)
        {
            CallbackDispatcher.dispatch(null, callback, "Could not decode response as Bitmap. Server response is null.", false);
            return;
        }
        // Decoding is handed to the downloader's executor instead of running on the thread that
        // delivered the response.
        downloader.executor.execute(new Runnable()
        {
            @Override
            public final void run()
            {
                Bitmap bitmap = null;
                try
                {
                    // The view is measured at decode time. A missing or unmeasured view gives 0x0,
                    // which the downsampler treats as full display size.
                    Pair<Integer, Integer> imageViewSize = ImageUtils.getViewSize(view);
                    bitmap = downloader.decoder.getDownSampledBitmap2(response,
                            (Integer)imageViewSize.first,
                            (Integer)imageViewSize.second);
                }
                catch (Exception | OutOfMemoryError e)
                {
                    CallbackDispatcher.dispatch(null, callback, e.getMessage(), false);
                    return;
                }
                SourceListObserver callback = ImageResponseHandler.this.callback;
                try
                {
                    if (bitmap == null)
                    {
                        CallbackDispatcher.dispatch(null, callback, "Could not decode response as Bitmap.", false);
                    }
                    else
                    {
                        int allocationByteCount = bitmap.getAllocationByteCount();
                        // 104857600 bytes is 100 MB, the same limit ImageViewBinder applies.
                        // Bitmaps at or above it are sampled for reporting and then reported as a
                        // failure, so they never reach the view.
                        if (allocationByteCount >= 104857600)
                        {
                            ImageUtils.reportTooLargeBitmap(allocationByteCount, url);
                            CallbackDispatcher.dispatch(null, callback, "Server returned a too large Bitmap.", false);
                        }
                        else
                        {
                            CallbackDispatcher.dispatch(bitmap, callback, null, true);
                        }
                    }
                }
                catch (Exception | OutOfMemoryError e)
                {
                    CallbackDispatcher.dispatch(null, callback, e.getMessage(), false);
                }
            }
        });
    }
}
