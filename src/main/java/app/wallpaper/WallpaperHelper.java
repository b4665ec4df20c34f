/*
 * Turns the device wallpaper into a blurred copy at one sixteenth of its size, then cuts
 * screen-shaped strips from that copy to use as per-page folder backgrounds. loadWallpaper fills
 * the shared static state: the small image, whether the wallpaper fits the display width, and a
 * page-to-strip cache that it clears. getPageBitmap calls loadWallpaper lazily while no small
 * image exists and falls back to a bundled default image when none can be made or a live wallpaper
 * is active. The remaining methods compute, suggest, store or broadcast wallpaper dimensions, and
 * encode bitmaps as JPEG to set the home or a chosen target's wallpaper.
 */
package app.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import util.BlurUtils;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import app.media.MediaUtils;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;

import app.launcher.support.PermissionUtil;
import app.wallpaper2.WallpaperSlotStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public final class WallpaperHelper {
    /**
     * Decoded from the bundled resource on first need and reused while no blurred wallpaper exists
     * or a live wallpaper is active.
     */
    public static Bitmap defaultFolderBackground = null;

    /**
     * True when the wallpaper bitmap is no wider than the display in pixels; such wallpapers are
     * never panned between pages.
     */
    private static boolean wallpaperFitsWidth;
    /**
     * Strips keyed by page index, filled only on the panned path and valid only for cachedColumns
     * and the current smallWallpaper.
     */
    private static ArrayMap<Integer, Bitmap> pageBitmapCache = new ArrayMap<>();
    /**
     * Column count the cache was built for; stays 0 until getPageBitmap first runs, then serves
     * callers that pass -1.
     */
    private static int cachedColumns;
    public static int minColumns = 3;
    /**
     * Blurred 1/16-scale copy of the wallpaper; stays null until loadWallpaper gets that far,
     * which makes getPageBitmap retry the load.
     */
    private static Bitmap smallWallpaper = null;

    public static void loadWallpaper(ContextWrapper context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (wallpaperManager == null) return;
        if (!PermissionUtil.hasPermission(context)) return;
        Drawable drawable = null;
        try {
            drawable = wallpaperManager.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-null WallpaperInfo means a live wallpaper, so its thumbnail replaces the static
        // drawable, with getDrawable as the fallback when it has none.
        WallpaperInfo wInfo = wallpaperManager.getWallpaperInfo();
        if (wInfo != null) {
            drawable = wInfo.loadThumbnail(context.getPackageManager());
            if (drawable == null) {
                try {
                    drawable = wallpaperManager.getDrawable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Only a BitmapDrawable can be downscaled here; any other result leaves the earlier small
        // image and cache untouched.
        if (!(drawable instanceof BitmapDrawable)) return;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A null or recycled bitmap can come from the manager's held copy, so it is dropped and
        // the drawable fetched once more before giving up.
        if (bitmap == null || bitmap.isRecycled()) {
            wallpaperManager.forgetLoadedWallpaper();
            try {
                drawable = wallpaperManager.getDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(drawable instanceof BitmapDrawable)) return;

            bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) return;
        }

        // A side under 16 pixels would make a zero-sized target, which createBitmap rejects; for
        // example 15 / 16.0 = 0.94 truncates to 0.
        if ((int) (bitmap.getWidth() / 16.0f) == 0 || (int) (bitmap.getHeight() / 16.0f) == 0) {
            return;
        }

        int w = context.getResources().getDisplayMetrics().widthPixels;
        wallpaperFitsWidth = bitmap.getWidth() <= w;

        // Scaling the canvas by 1/16 draws the whole source into the small bitmap, and the filter
        // flag smooths the reduction: 1440x2560 becomes 90x160.
        final float factor = 1.0f / 16;
        Bitmap smallWallpaper = Bitmap.createBitmap((int) (bitmap.getWidth() / 16.0f),
                (int) (bitmap.getHeight() / 16.0f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(smallWallpaper);
        canvas.scale(factor, factor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The local bitmap shares the field's name, so the blurred result is written through the
        // class name.
        WallpaperHelper.smallWallpaper = BlurUtils.blur(smallWallpaper, 4);
        // Old strips were cut from the previous image and must not outlive it.
        WallpaperHelper.pageBitmapCache.clear();
        try {
            wallpaperManager.forgetLoadedWallpaper();
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the scale from the width of point: half of point.x for narrow bitmaps (width at most
     * point.x / 2) or tall ones (height over 1.4 times width), otherwise the full point.x. With
     * point.x 2160, a 1500x3000 image gets 1080 / 1500 = 0.72, while a 2000x2500 one gets 2160 /
     * 2000 = 1.08. The result's real size is written back into point for the caller.
     */
    public static Bitmap scaleBitmapToFill(Bitmap bitmap, PointF point) {
        float scale;

        if (bitmap.getWidth() <= point.x / 2) {
            scale = point.x / 2.0f / bitmap.getWidth();
        } else if (bitmap.getWidth() * 1.4 < bitmap.getHeight()) {
            scale = point.x / 2.0f / bitmap.getWidth();
        } else {
            scale = point.x / bitmap.getWidth();
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        matrix.postTranslate(w <= point.x ? 0 : (int) ((w - point.x) / 2), (int) ((h - point.y) / 2));
        Bitmap result = bitmap.getWidth() > 0 && bitmap.getHeight() > 0 ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true) : null;
        //noinspection ConstantConditions
        point.x = result.getWidth();
        point.y = result.getHeight();
        return result;
    }

    /**
     * Returns a strip sized to the screen's aspect ratio from the small wallpaper for the given
     * page. A negative or small column count is normalized first, and a strip is served from cache
     * only when it is panned.
     */
    public static Bitmap getPageBitmap(Launcher launcher, int page, int colums) {
        Bitmap pageBitmap = null;
        if (smallWallpaper == null) {
            loadWallpaper(launcher);
        }
        Bitmap smallSizeBitmap = smallWallpaper;
        if (smallSizeBitmap == null) {
            if (defaultFolderBackground == null) {
                defaultFolderBackground = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.default_folder_bg);
            }
            return defaultFolderBackground;
        }
        //if wallpaper is live wallpaper return a default image
        if (WallpaperManager.getInstance(launcher).getWallpaperInfo() != null) {
            if (defaultFolderBackground == null) {
                defaultFolderBackground = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.default_folder_bg);
            }
            return defaultFolderBackground;
        }

        // -1 means reuse the last count: after a call with 5 columns, -1 becomes 5.
        if (colums == -1 && cachedColumns != 0) {
            colums = cachedColumns;
        }
        // Counts below minColumns are raised, so 2 becomes 3.
        final int maxColumns = Math.max(minColumns, colums);

        // A different column count changes every pan offset, so all cached strips are dropped.
        if (cachedColumns != maxColumns) {
            pageBitmapCache.clear();
        } else {
            pageBitmap = pageBitmapCache.get(page);
        }

        cachedColumns = maxColumns;
        // Panning needs portrait, a wallpaper wider than the display, and the scrolling
        // preference, which defaults to on.
        boolean panned = launcher.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && !wallpaperFitsWidth && PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("pref_enable_wallpaper_scrolling", true);
        if (panned && pageBitmap != null && !pageBitmap.isRecycled()) return pageBitmap;

        final int width = smallSizeBitmap.getWidth();
        int height = smallSizeBitmap.getHeight();
        @SuppressWarnings("deprecation") final DisplayMetrics metrics = launcher.getResources().getDisplayMetrics();
        final int w = metrics.widthPixels;
        boolean mIsLandscape = launcher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In portrait the strip keeps the screen's aspect ratio, with the navigation bar counted
        // in the height. For a 180x160 small image and a 1080x2400 screen, 1080 / 2400 * 160 = 72,
        // so bitmapW is 72.
        int h = metrics.heightPixels + DimenUtils.navigationBarHeight(launcher.getResources());
        int bitmapW = Math.min((int) ((w * 1.f) / h * height), width);

        // Landscape drops the navigation bar and also shortens the strip. For 180x160 on
        // 2400x1080, bitmapW = min(355, 180) = 180, and height = 1080 / 2400 * 180 = 81.
        if (mIsLandscape) {
            h = metrics.heightPixels;
            bitmapW = Math.min((int) ((w * 1.f) / h * height), width);
            height = Math.min((int) ((h * 1.f) / w * bitmapW), height);
        }

        try {
            if (!mIsLandscape && !wallpaperFitsWidth && PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("pref_enable_wallpaper_scrolling", true)) {
                // The width left over is shared out per page, divided before it is multiplied.
                // With width 180 and bitmapW 72 the leftover is 108. Five columns give 108 / 4 =
                // 27, so page 2 starts at x 54. Three columns give 108 / 3 = 36 plus 15, so page 1
                // starts at 51.
                int pan = width - bitmapW;
                if (maxColumns <= 3) {
                    pan = pan / maxColumns * page;
                    pageBitmap = Bitmap.createBitmap(smallSizeBitmap, 15 + pan, 0, bitmapW, height);
                } else {
                    pan = pan / (maxColumns - 1) * page;
                    pageBitmap = Bitmap.createBitmap(smallSizeBitmap, pan, 0, bitmapW, height);
                }

                pageBitmapCache.put(page, pageBitmap);
            } else {
                pageBitmap = Bitmap.createBitmap(smallSizeBitmap, 0, 0, bitmapW, height);
            }
        } catch (Exception e) {
            try {
                pageBitmap = Bitmap.createBitmap(smallSizeBitmap, 0, 0, bitmapW, height);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return pageBitmap;
    }

    /**
     * Orientation-independent size: the height is the longer real side and the width twice the
     * shorter one, so 1080x2400 gives 2160x2400.
     */
    public static PointF getScreenSize(WindowManager windowManager) {
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(point);
        int width, height;
        height = Math.max(point.x, point.y);
        width = Math.min(point.x, point.y);
        width = (int) Math.max(2 * (float) width, width);

        return new PointF(width, height);
    }

    /**
     * Encodes the bitmap in memory as JPEG at quality 100 and hands the bytes to the manager,
     * suggesting dimensions before and after. Errors are only printed, and both streams are closed
     * in finally.
     */
    public static void setWallpaper(Context context, Bitmap bitmapToSet, PointF dimension) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());

        wallpaperManager.suggestDesiredDimensions((int) dimension.x, (int) dimension.y);
        ByteArrayInputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmapToSet.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();
            in = new ByteArrayInputStream(bitmapdata);
            wallpaperManager.setStream(in);
            wallpaperManager.suggestDesiredDimensions((int) dimension.x, (int) dimension.y);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            MediaUtils.INSTANCE.closeQuietly(in);
            MediaUtils.INSTANCE.closeQuietly(baos);
        }
    }

    /**
     * Same encoding and dimension steps as setWallpaper, but WallpaperSlotStore writes the stream
     * for the given target.
     */
    public static void setWallpaperForTarget(Context context, Bitmap bitmapToSet, PointF dimension, int target) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());

        wallpaperManager.suggestDesiredDimensions((int) dimension.x, (int) dimension.y);
        ByteArrayInputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmapToSet.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();
            in = new ByteArrayInputStream(bitmapdata);
            // The target's wallpaper alone (FLAG_SYSTEM the home one): WallpaperSlotStore passes the
            // flag on where the system keeps a lock-screen wallpaper of its own.
            WallpaperSlotStore.getInstance(context).setStream(in, target);
            wallpaperManager.suggestDesiredDimensions((int) dimension.x, (int) dimension.y);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            MediaUtils.INSTANCE.closeQuietly(in);
            MediaUtils.INSTANCE.closeQuietly(baos);
        }
    }


    /**
     * Writes the path (null stored as an empty string) and the truncated dimensions to
     * multi-process preferences; commit blocks until they are written.
     */
    public static void saveWallpaperDimension(AppCompatActivity activity, String wallpaperPath, PointF wallpaperDim) {
        int mode = Context.MODE_MULTI_PROCESS;
        activity.getSharedPreferences("SUGGESTWALLPAPERDIMENSION", mode).
                edit().
                putString("SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME", wallpaperPath == null ? "" : wallpaperPath)
                .putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_WIDTH_KEY", (int) wallpaperDim.x)
                .putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_HEIGHT_KEY", (int) wallpaperDim.y)
                .commit();
    }

    /**
     * The action is built from this app's package name, and delivery is limited to that package;
     * the intent carries no extras.
     */
    public static void sendWallpaperSizeBroadcast(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".wallpaper_save_w_h_ACTION").setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Suggests the wallpaper size this screen scrolls over (two screen widths by the screen height). */
    public static void prepareWallpaper(Context context) {
        PointF size = getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        WallpaperManager.getInstance(context.getApplicationContext()).suggestDesiredDimensions((int) size.x, (int) size.y);
    }
}
