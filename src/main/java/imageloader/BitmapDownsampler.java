/*
 * Decodes downloaded image bytes into a bitmap shrunk by a power-of-two sample size. Decoding
 * happens in two passes over the same byte array. The first pass reads only the image bounds into
 * a shared Options object. The sample size is then chosen from those bounds and a target size, and
 * the second pass decodes the pixels. When no target size is given, the display size read at
 * construction is used instead.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taboola.android.utils.TBLSdkDetailsHelper;
import com.taboola.android.utils.Logger;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import appcontext.ContextHolder;

final class BitmapDownsampler
{
    private static final String tag = ImageLoader.class.getSimpleName() + "$" + BitmapDownsampler.class.getSimpleName();
    private int displayWidth;
    private int displayHeight;

    /**
     * Reads the display size once, when the object is built, from the context held by
     * ContextHolder, so later changes to the display are not seen.
     */
    BitmapDownsampler()
    {
        Context context = ContextHolder.getInstance().getContext();
        displayHeight = TBLSdkDetailsHelper.getDisplayHeight(context);
        displayWidth  = TBLSdkDetailsHelper.getDisplayWidth(context);
    }

    final Bitmap getDownSampledBitmap2(HttpResponse response, int dimensionW, int dimensionH)
    {
        String logTag = tag;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            decodeBounds(options, response);
            // A target of 0 on either side, which is what an unmeasured or missing view gives,
            // falls back to the full display size on both sides.
            if (dimensionW != ImageUtils.defaultValue && dimensionH != ImageUtils.defaultValue)
            {
                Logger.d(logTag, "getDownSampledBitmap() | Target ImageView width = " + dimensionW + ", height = " + dimensionH);
            }
            else
            {
                Logger.d( logTag, "getDownSampledBitmap() | Target dimensions require scaling down to full screen.");
                dimensionW              = displayWidth;
                dimensionH             = displayHeight;
            }
            options.inSampleSize  = calculateInSampleSize2(options, dimensionW, dimensionH);
            // This must be reset after decodeBounds set it to true; otherwise the second decode
            // would again fill only the bounds and return no pixels.
            options.inJustDecodeBounds = false;
            byte[] bytes = response.mMessageAsBytes;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        catch (Exception e)
        {
            Logger.e(logTag, "Could not down sample Bitmap, returning original downloaded size. Exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Doubles the sample size while both halved source sides, divided by it, still reach the
     * target. For example, a 4000x3000 source with a 1000x750 target gives halves of 2000x1500: at
     * 1 both fit, so it becomes 2; at 2 it is 1000x750, still fitting, so it becomes 4; at 4 it is
     * 500x375, so the loop stops and 4 is returned. A source no larger than the target on both
     * sides keeps 1.
     */
    static int calculateInSampleSize2(BitmapFactory.Options options, int dimensionW, int dimensionH)
    {
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        StringBuilder message = new StringBuilder("calculateInSampleSize() | Dimensions: source(").append(outWidth).append(", ").append(outHeight).append("), target(");
        message.append(dimensionW);
        message.append( ", ");
        message.append(dimensionH);
        message.append(")");
        String logTag = tag;
        Logger.d(logTag, message.toString());
        int inSampleSize = 1;
        if (outHeight > dimensionH || outWidth > dimensionW)
        {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            // Largest power of two that keeps both sides at least as big as the target
            while ( ( halfHeight / inSampleSize) >= dimensionH && ( halfWidth / inSampleSize) >= dimensionW )
            {
                inSampleSize *= 2;
            }
        }
        Logger.d(logTag, "calculateInSampleSize() | inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    /**
     * With inJustDecodeBounds set, the decode allocates no pixels and only fills outWidth and
     * outHeight in the given Options; the caller keeps those values for the sample-size step.
     */
    static void decodeBounds(BitmapFactory.Options options, HttpResponse response) throws IllegalArgumentException
    {
        options.inJustDecodeBounds = true;
        byte[] bytes = response.mMessageAsBytes;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        Logger.d(tag, "downloadAndCacheImage() | Got image dimensions (" + options.outWidth + ", " + options.outHeight + ")");
    }
}
