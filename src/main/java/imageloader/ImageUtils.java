/*
 * Shared helpers for the image loader: a size sentinel, measured view size, a URL shortened for
 * logging, and sampled reporting of bitmaps that are too large.
 */
package imageloader;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taboola.android.Taboola;
import com.taboola.android.global_components.network.handlers.TBLKustoHandler;

import report.UncaughtExceptionReport;

public final class ImageUtils
{

    /**
     * 0 means no target size; the downsampler then uses the display size.
     */
    public static final int defaultValue = 0;

    /**
     * A view that has not been measured also reports 0x0, so it gets the same full-display
     * treatment as a missing view.
     */
    public static Pair<Integer, Integer> getViewSize(@Nullable ImageView imageView)
    {
        if (imageView == null)
        {
            return new Pair<>(defaultValue, defaultValue);
        }
        return new Pair<>(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
    }

    public static String shortenUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return "";
        }
        // Keeps at most the first 64 characters; a null or empty URL gives an empty string.
        return url.substring(0, Math.min(64, url.length()));
    }

    static void reportTooLargeBitmap(int kb, String imageUrl)
    {
        // Only a sample of the cases is reported
        if (Math.random() * 10.0 > 1.0)
        {
            return;
        }

        UncaughtExceptionReport report = new UncaughtExceptionReport(new Throwable("TBLNative got an image " +
                "that is too large (" + kb + "b) to load from url (" + imageUrl + ")."));
        TBLKustoHandler kustoHandler = Taboola.getTaboolaImpl().getNetworkManager().getKustoHandler();
        // When no Kusto handler is available, the report is built but not sent.
        if (kustoHandler != null)
        {
            kustoHandler.sendEventToKusto(report, new KustoResponseLogger());
        }
    }
}
