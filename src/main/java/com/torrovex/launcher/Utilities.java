/*
 * Static helpers for a launcher: restyling app icon bitmaps onto shaped bases and masks, mapping
 * coordinates between views, querying screen and system-bar sizes, and checking intents, packages
 * and text. Most icon-style methods first measure the bitmap. They sample its middle row, middle
 * column and diagonal for opaque pixels and decide whether it fills its canvas or is round. They
 * then either shrink the icon onto a tinted base drawn behind it (DST_OVER), or enlarge it and
 * crop it to a mask (DST_IN). All drawing goes through one shared Canvas, sCanvas, which is also
 * the lock around the cached base and mask drawables; useIconStyle drops those caches when the
 * style changes. Version flags, executors and sentinel icon sizes are set in the static
 * initializer, and the sizes stay at -1 until initStatics runs on the first createIconBitmap or
 * resampleIconBitmap call.
 */
package com.torrovex.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.TransactionTooLargeException;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TtsSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.welrovan.oreo.R;
import com.torrovex.launcher.compat.UserHandleCompat;
import com.torrovex.launcher.folder.Folder;
import com.torrovex.launcher.graphics.IconNormalizer;
import com.torrovex.launcher.graphics.LauncherIcons;
import com.torrovex.launcher.util.LooperExecutor;
import com.torrovex.launcher.util.MiuiUtil;

import support.BitmapUtils;
import app.prefs.CommonUtils;
import app.util.AppUtils;
import iconshape.IconShaper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.AbstractCollection;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class Utilities
{
    /**
     * Cache for isAllScreenDevice: the first call sets mHasCheckAllScreen and stores its answer in
     * mIsAllScreenDevice, and later calls return that stored answer without measuring the display
     * again.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;
    /**
     * API-level flags evaluated once in the static initializer; ATLEAST_KITKAT, ATLEAST_JB_MR1 and
     * ATLEAST_JB_MR2 are assigned true unconditionally, so code guarded by them always runs.
     */
    public static final boolean ATLEAST_T;
    public static final boolean ATLEAST_S;
    public static final boolean ATLEAST_R;
    public static final boolean ATLEAST_P;
    public static final boolean ATLEAST_LOLLIPOP;
    public static final boolean ATLEAST_KITKAT;
    public static final boolean ATLEAST_JB_MR1;
    public static final boolean ATLEAST_JB_MR2;
    /**
     * Used by trim and compiled once in the static initializer.
     */
    private static final Pattern sTrimPattern;
    /**
     * Scratch buffers for getCenterDeltaInScreenSpace, getDescendantCoordRelativeToAncestor and
     * mapCoordInSelfToDescendant. They are static and not locked, so two overlapping calls would
     * overwrite each other's intermediate values; call those helpers from one thread.
     */
    private static final int[] sLoc0;
    private static final int[] sLoc1;
    private static final float[] sPoint;
    private static final Matrix sMatrix;
    private static final Matrix sInverseMatrix;
    /**
     * Icon dimensions, -1 until initStatics runs; createIconBitmap and resampleIconBitmap test
     * sIconWidth for -1 to trigger that lazy setup. Afterwards all four hold the app_icon_size
     * dimension, and the texture size is the size of every bitmap createIconBitmap allocates.
     */
    private static int sIconWidth;
    private static int sIconHeight;
    public static int sIconTextureWidth;
    public static int sIconTextureHeight;
    /**
     * Paints configured in initStatics: a normal blur of 5 dp, two glow colours, and a
     * desaturated, partly transparent paint for disabled icons.
     */
    private static final Paint sBlurPaint;
    private static final Paint sGlowColorPressedPaint;
    private static final Paint sGlowColorFocusedPaint;
    private static final Paint sDisabledPaint;
    /**
     * The one Canvas every drawing method here retargets with setBitmap. It doubles as the lock:
     * methods that draw through it or touch the cached base drawables hold synchronized (sCanvas)
     * for the whole sequence, because another thread calling setBitmap midway would redirect the
     * first thread's drawing.
     */
    private static final Canvas sCanvas;
    /**
     * Holds a drawable's bounds while createIconBitmap repositions it, so the caller's bounds can
     * be put back afterwards.
     */
    private static final Rect sOldBounds;
    /**
     * Cached base and mask drawables shared by the icon-style methods. Whichever method first
     * finds one null fills it with its own drawable, and later calls of any style reuse that
     * object until useIconStyle clears it. Colour filter and transfer mode are set again before
     * each draw because the previous caller may have left different ones on the shared paint.
     */
    public static BitmapDrawable sBackgroundIconBelow;
    public static BitmapDrawable sBackgroundIconMask;
    /**
     * Each flag compares two string literals, so its value is fixed when the class loads; among
     * these, only IS_O_LAUNCHER compares two equal strings and is true.
     */
    public static final boolean IS_GS8_LAUNCHER;
    public static final boolean IS_GN8_LAUNCHER;
    public static final boolean IS_P_LAUNCHER;
    public static final boolean IS_O_LAUNCHER;
    public static final boolean IS_RR_LAUNCHER;
    public static final boolean IS_PARALLAX_LAUNCHER;
    public static final boolean ATLEAST_O_MR1;
    public static final boolean ATLEAST_OREO;
    public static final boolean ATLEAST_NOUGAT_MR1;
    public static final boolean ATLEAST_NOUGAT;
    public static final boolean ATLEAST_MARSHMALLOW;
    public static final boolean ATLEAST_LOLLIPOP_MR1;
    /**
     * True when Build.TYPE contains the text debug, ignoring case.
     */
    public static final boolean IS_DEBUG_DEVICE;
    /**
     * Shared background pool created in the static initializer and sized from the processor count.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    /**
     * Executor built on the main thread's Looper.
     */
    public static final LooperExecutor MAIN_EXECUTOR;
    /**
     * Last light-mode value passed to MIUISetStatusBarLightMode, used to skip repeated requests
     * with the same value; starts false, so a first call with false does nothing.
     */
    private static boolean mLastStatusDark;
    
    /**
     * Fits an icon to the hw_base_icon shape and returns a new bitmap of the input's size. Icons
     * that are round, or that do not fill their canvas, are drawn at 80% on top of the base tinted
     * with the detected corner colour. Filling, non-round icons are enlarged by the measured scale
     * and cropped to the base with DST_IN.
     */
    public static Bitmap addHuaWeiStyle(final Context context, final Bitmap bitmap) {
        // [0] fills the canvas, [1] scale, [2] round shape, [3] base color
        final float[] shapeInfo = new float[4];
        // A recycled bitmap skips measuring and leaves every shapeInfo entry at 0; shapeInfo[0] is
        // then not positive, so the 80% path below is taken.
        if (bitmap != null && !bitmap.isRecycled()) {
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            int baseColor = -1;
            double topInset = 0.0;
            double diagonalInset = 0.0;
            int horizontalCount = 0;
            int verticalCount = 0;
            boolean topEdgeFound = false;
            boolean diagonalEdgeFound = false;
            // One pass samples four lines: row height/2 and column width/2 are counted for pixels
            // with alpha of at least 200, the centre column's leading transparent run gives the
            // top inset, and the main diagonal (i, i) gives the corner inset. Stopping at the
            // smaller dimension keeps (i, i) inside the bitmap.
            for (int i = 0; i < width && i < height; ++i) {
                final int rowPixel = bitmap.getPixel(i, height / 2);
                if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                    ++horizontalCount;
                }
                final int halfWidth = width / 2;
                final int columnPixel = bitmap.getPixel(halfWidth, i);
                if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                    ++verticalCount;
                }
                // topInset counts fully transparent pixels from the top of the centre column until
                // the first non-transparent one; only the upper half is examined. Example: a 100
                // px icon whose shape starts at row 6 gives topInset 6.
                if (i < halfWidth) {
                    if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                        topInset += 1.0;
                    }
                    else {
                        topEdgeFound = true;
                    }
                }
                final int diagonalPixel = bitmap.getPixel(i, i);
                if (diagonalPixel != 0) {
                    Color.alpha(diagonalPixel);
                }
                if (i < halfWidth) {
                    // While the diagonal is still transparent, diagonalInset becomes i / cos(45°),
                    // i.e. i·√2, the distance from the corner to the last transparent diagonal
                    // pixel. Example: a 100 px circle first covers the diagonal at i = 15, leaving
                    // 14·√2 ≈ 19.8.
                    if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                        diagonalInset = i / Math.cos(0.7853981633974483);
                    }
                    else {
                        // Runs once, at the first non-transparent diagonal pixel. The four points
                        // 4 px further in are compared; if each RGB channel varies by at most 5
                        // across them, the top-left pixel becomes the base colour, otherwise
                        // baseColor stays -1.
                        if (!diagonalEdgeFound) {
                            // the four corners just inside the shape share one color when the icon has a solid base
                            final int inner = i + 4;
                            final int topLeft = bitmap.getPixel(inner, inner);
                            final int right = width - i - 4;
                            final int topRight = bitmap.getPixel(right, inner);
                            final int bottom = height - i - 4;
                            final int bottomLeft = bitmap.getPixel(inner, bottom);
                            final int bottomRight = bitmap.getPixel(right, bottom);
                            final int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)), Math.max(Color.red(topRight), Color.red(bottomRight)));
                            final int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)), Math.min(Color.red(topRight), Color.red(bottomRight)));
                            final int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)), Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                            final int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)), Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                            final int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)), Math.max(Color.green(topRight), Color.green(bottomRight)));
                            final int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)), Math.min(Color.green(topRight), Color.green(bottomRight)));
                            if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5 && Math.abs(maxGreen - minGreen) <= 5) {
                                baseColor = topLeft;
                            }
                        }
                        diagonalEdgeFound = true;
                    }
                }
            }
            // halfSide is the distance from the centre to the shape's top edge, halfDiagonal the
            // distance from the centre to its edge along the diagonal. Example for a 100 px
            // circle: 50 - 0 = 50 and 70.7 - 19.8 ≈ 50.9; a full 100 px square gives 50 and 70.7.
            final double halfSide = width / 2 - topInset;
            final double halfDiagonal = width / Math.cos(0.7853981633974483) / 2.0 - diagonalInset;
            // Round when the two distances, truncated to int, differ by less than 4 px: the circle
            // above gives 50 against 50 and is round, the full square gives 50 against 70 and is
            // not.
            if (Math.abs((int)halfSide - (int)halfDiagonal) < 4) {
                shapeInfo[2] = 1.0f;
            }
            else {
                shapeInfo[2] = -1.0f;
            }
            final float horizontalRatio = horizontalCount * 1.0f / width;
            final float verticalRatio = verticalCount * 1.0f / height;
            // Fills its canvas only when row and column coverage agree within 1%, both exceed 45%,
            // and the diagonal distance is over 1.2 times the top distance, which rules out round
            // shapes. A full 100 px square passes with 1.0, 1.0 and 70.7 / 50 ≈ 1.41.
            if (Math.abs(horizontalRatio - verticalRatio) < 0.01f && Math.min(horizontalRatio, verticalRatio) > 0.45f && halfDiagonal / halfSide > 1.2000000476837158) {
                shapeInfo[0] = 1.0f;
            }
            else {
                shapeInfo[0] = -1.0f;
            }
            // Scale that would make the opaque extent span 105% of the height. Example: an 80 px
            // opaque run in a 100 px icon gives 1.05 / 0.8 = 1.3125; round icons are multiplied by
            // a further 1.3.
            final float scale = shapeInfo[1] = 1.05f / (Math.min(verticalCount, horizontalCount) * 1.0f / height);
            if (shapeInfo[2] == 1.0f) {
                shapeInfo[1] = scale * 1.3f;
            }
            shapeInfo[3] = baseColor;
        }
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Canvas sCanvas = Utilities.sCanvas;
        // Everything below draws through the shared canvas and may fill the shared base cache, so
        // it runs under sCanvas's lock.
        synchronized (sCanvas) {
            // Base path for icons that are round or do not fill their canvas: the icon is shrunk
            // to 80% about the centre into a fresh bitmap, then the base is painted with DST_OVER,
            // which only fills pixels the shrunken icon left uncovered.
            if (!(shapeInfo[0] > 0.0f) || shapeInfo[2] == 1.0f) {
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                bitmapDrawable.setBounds(rect);
                final Bitmap bitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap2);
                sCanvas.save();
                sCanvas.scale(0.8f, 0.8f, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                if (Utilities.sBackgroundIconBelow == null) {
                    Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.hw_base_icon);
                }
                // SRC_ATOP keeps the base's own alpha and replaces its colour, so the base keeps
                // its outline in the tint. A baseColor of -1 is the same int as opaque white.
                Utilities.sBackgroundIconBelow.setColorFilter(new PorterDuffColorFilter((int)shapeInfo[3], PorterDuff.Mode.SRC_ATOP));
                Utilities.sBackgroundIconBelow.setBounds(rect);
                // The transfer mode stays on the cached drawable's paint; the crop path below
                // overwrites it with DST_IN before drawing.
                Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                Utilities.sBackgroundIconBelow.draw(sCanvas);
                return bitmap2;
            }
            // Crop path: the base is loaded and badged through
            // LauncherIcons.createBadgedIconBitmap only if nothing is cached yet; the 80% path
            // caches the raw resource instead, so which object is cached depends on which path ran
            // first after useIconStyle.
            if (Utilities.sBackgroundIconBelow == null) {
                Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.hw_base_icon);
                final Bitmap badgedIconBitmap = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap);
            }
            final float scale = shapeInfo[1];
            final BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bitmap);
            bitmapDrawable2.setBounds(rect);
            final Bitmap bitmap3 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            sCanvas.setBitmap(bitmap3);
            sCanvas.save();
            // The icon is enlarged about the centre by the measured scale so its content reaches
            // the base's edges; DST_IN then keeps icon pixels only where the base is opaque,
            // cutting the icon to the base outline.
            sCanvas.scale(scale, scale, rect.width() / 2.0f, rect.height() / 2.0f);
            bitmapDrawable2.draw(sCanvas);
            sCanvas.restore();
            Utilities.sBackgroundIconBelow.setBounds(rect);
            Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Utilities.sBackgroundIconBelow.draw(sCanvas);
            return bitmap3;
        }
    }
    
    /**
     * Fits an icon to the theme_round_mask shape. Symmetry and coverage are reduced to a ratio;
     * ratios below 0.83, including the 0.819 marker the checks fall back to, give the icon at 75%
     * over the mask tinted with the user's base colour, and other icons are scaled and cropped to
     * the mask.
     */
    public static Bitmap addN1Style(final Context context, final Bitmap bitmap) {
        // Base colour from the pref_icon_base_color preference, with -1 passed as its default;
        // used only in the 75% path.
        final int intCustomDefault = CommonUtils.getIntCustomDefault(context, -1, "pref_icon_base_color");
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        int diagonalCount = 0;
        int antiDiagonalCount = 0;
        int horizontalCount = 0;
        int verticalCount = 0;
        // The loop runs i over the width and also reads column width/2 at row i, so the bitmap
        // must be at least as tall as it is wide. Diagonals are sampled only in the left half: (i,
        // i) from the top-left corner and (i, width-1-i) from the bottom-left corner, both towards
        // the centre.
        for (int i = 0; i < width; ++i) {
            final int rowPixel = bitmap.getPixel(i, height / 2);
            if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                ++horizontalCount;
            }
            final int halfWidth = width / 2;
            final int columnPixel = bitmap.getPixel(halfWidth, i);
            if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                ++verticalCount;
            }
            if (i < halfWidth) {
                final int diagonalPixel = bitmap.getPixel(i, i);
                if (diagonalPixel != 0 && Color.alpha(diagonalPixel) >= 200) {
                    ++diagonalCount;
                }
                final int antiDiagonalPixel = bitmap.getPixel(i, width - 1 - i);
                if (antiDiagonalPixel != 0 && Color.alpha(antiDiagonalPixel) >= 200) {
                    ++antiDiagonalCount;
                }
            }
        }
        // Each half-diagonal count is doubled to estimate the opaque length of the whole diagonal.
        final int diagonalLength = diagonalCount * 2;
        final int antiDiagonalLength = antiDiagonalCount * 2;
        // ratio is the smaller axis count over the larger, 1.0 for a symmetric shape. 0.819 acts
        // as a marker for icons that should not be cropped: the next two checks set it when either
        // axis covers less than 78.2% of the bitmap, or when the two diagonal estimates differ by
        // more than 20 px.
        float ratio = Math.min(horizontalCount, verticalCount) * 1.0f / Math.max(horizontalCount, verticalCount);
        final float widthF = width;
        final double coverage = Math.min(horizontalCount * 1.0f / widthF, verticalCount * 1.0f / height);
        float shapeRatio = 0.819f;
        if (coverage < 0.782) {
            ratio = 0.819f;
        }
        if (ratio != 0.819f && Math.abs(diagonalLength - antiDiagonalLength) > 20) {
            ratio = 0.819f;
        }
        // With a real ratio and nearly equal axes or diagonals, the ratio is kept unless the
        // shorter axis exceeds the shorter diagonal times 1.414 by over 10 px. Example, full 100
        // px square: diagonals 100 and 100, and 100 - 141.4 is negative, so ratio 1.0 is kept. In
        // the else branch the ratio is kept as it stands, marker or not.
        if (ratio != 0.819f && (Math.abs(horizontalCount - verticalCount) <= 10 || Math.abs(diagonalLength - antiDiagonalLength) <= 12)) {
            final int minDiagonal = Math.min(diagonalLength, antiDiagonalLength);
            final double minAxis = Math.min(horizontalCount, verticalCount);
            if (!(minAxis - minDiagonal * 1.414 > 10.0)) {
                shapeRatio = ratio;
            }
        }
        else {
            shapeRatio = ratio;
        }
        // Second entry is the crop scale: width over the opaque extent, times 0.908. Example: 100
        // px wide with a 90 px extent gives 100 / 90 × 0.908 ≈ 1.009.
        final float[] shapeInfo = { shapeRatio, widthF * 1.0f / Math.min(horizontalCount, verticalCount) * 0.908f };
        final Canvas sCanvas = Utilities.sCanvas;
        synchronized (sCanvas) {
            // Below 0.83 covers the 0.819 marker and asymmetric shapes alike; these are shown at
            // 75% with the tinted mask drawn behind them.
            if (shapeInfo[0] < 0.83f) {
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                bitmapDrawable.setBounds(rect);
                final Bitmap bitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap2);
                sCanvas.save();
                sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                // theme_round_mask is loaded, badged through LauncherIcons and cached on first
                // use; later calls reuse it until useIconStyle clears it.
                if (Utilities.sBackgroundIconBelow == null) {
                    Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_round_mask);
                    final Bitmap badgedIconBitmap = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                    Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap);
                }
                if (Utilities.sBackgroundIconBelow != null) {
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.setColorFilter(intCustomDefault, PorterDuff.Mode.SRC_ATOP);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    Utilities.sBackgroundIconBelow.draw(sCanvas);
                }
                return bitmap2;
            }
            else {
                // Crop path: the icon is enlarged by the computed scale, then DST_IN removes
                // everything outside the mask.
                final float scale = shapeInfo[1];
                final BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bitmap);
                bitmapDrawable2.setBounds(rect);
                final Bitmap bitmap4 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap4);
                sCanvas.save();
                sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
                bitmapDrawable2.draw(sCanvas);
                sCanvas.restore();
                if (Utilities.sBackgroundIconBelow == null) {
                    Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_round_mask);
                    final Bitmap badgedIconBitmap2 = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                    Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap2);
                }
                if (Utilities.sBackgroundIconBelow != null) {
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Utilities.sBackgroundIconBelow.draw(sCanvas);
                }
                return bitmap4;
            }
        }
    }
    
    /**
     * Fits an icon to hw_base_icon, reshaping round icons with IconShaper.createShapedIcon when an
     * IconShaper is passed; the passed instance is only tested for null. Bitmaps smaller than 2×2
     * are returned unchanged. The result is either scaled and cropped to the base, or shown at 75%
     * over the base tinted with a fixed colour.
     */
    public static Bitmap addSquareOrSquircleOrTearDropStyle(final Context context, final Bitmap bitmap, final IconShaper iconShaper) {
        if (bitmap.getWidth() >= 2 && bitmap.getHeight() >= 2) {
            int horizontalCount = 0;
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // [0] fills the canvas, [1] scale, [2] round shape, [3] base color
            final float[] shapeInfo = new float[4];
            // A recycled bitmap skips measuring and leaves shapeInfo all 0, which later selects
            // the 75% path.
            if (!bitmap.isRecycled()) {
                final int height = bitmap.getHeight();
                final int width = bitmap.getWidth();
                double diagonalInset = 0.0;
                boolean topEdgeFound = false;
                int verticalCount = 0;
                boolean diagonalEdgeFound = false;
                double topInset = 0.0;
                int baseColor = -1;
                // Samples the middle row and column for pixels with alpha of at least 200, the
                // centre column's leading transparent run for the top inset, and the main
                // diagonal's transparent run for the corner inset, stopping at the smaller
                // dimension.
                for (int i = 0; i < width && i < height; ++i) {
                    final int rowPixel = bitmap.getPixel(i, height / 2);
                    if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                        ++horizontalCount;
                    }
                    final int halfWidth = width / 2;
                    final int columnPixel = bitmap.getPixel(halfWidth, i);
                    if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                        ++verticalCount;
                    }
                    if (i < halfWidth) {
                        if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                            topInset += 1.0;
                        }
                        else {
                            topEdgeFound = true;
                        }
                    }
                    final int diagonalPixel = bitmap.getPixel(i, i);
                    if (diagonalPixel != 0) {
                        Color.alpha(diagonalPixel);
                    }
                    if (i < halfWidth) {
                        if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                            diagonalInset = i / Math.cos(0.7853981633974483);
                        }
                        else {
                            if (!diagonalEdgeFound) {
                                // The 4 px inset drops to 0 near the far edge, and the corner
                                // reads sit in a try block that logs any failure, leaving
                                // baseColor at -1.
                                final int inset = (i + 4 >= width) ? 0 : 4;
                                final int inner = i + inset;
                                try {
                                    // the four corners just inside the shape share one color when the icon has a solid base
                                    final int topLeft = bitmap.getPixel(inner, inner);
                                    final int right = width - i - inset;
                                    final int topRight = bitmap.getPixel(right, inner);
                                    final int bottom = height - i - inset;
                                    final int bottomLeft = bitmap.getPixel(inner, bottom);
                                    final int bottomRight = bitmap.getPixel(right, bottom);
                                    final int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)), Math.max(Color.red(topRight), Color.red(bottomRight)));
                                    final int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)), Math.min(Color.red(topRight), Color.red(bottomRight)));
                                    final int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)), Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                                    final int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)), Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                                    final int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)), Math.max(Color.green(topRight), Color.green(bottomRight)));
                                    final int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)), Math.min(Color.green(topRight), Color.green(bottomRight)));
                                    if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5 && Math.abs(maxGreen - minGreen) <= 5) {
                                        baseColor = topLeft;
                                    }
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            diagonalEdgeFound = true;
                        }
                    }
                }
                final double halfDiagonal = width / Math.cos(0.7853981633974483) / 2.0 - diagonalInset;
                // Round when the top and diagonal distances from the centre, truncated to int,
                // differ by less than 4 px.
                if (Math.abs((int)(width / 2 - topInset) - (int)halfDiagonal) < 4) {
                    shapeInfo[2] = 1.0f;
                }
                else {
                    shapeInfo[2] = -1.0f;
                }
                final float horizontalRatio = horizontalCount * 1.0f / width;
                final float verticalRatio = verticalCount * 1.0f / height;
                // Fills its canvas when row and column coverage agree within 1% and both exceed
                // 45%; there is no diagonal condition here, so round icons can pass as well.
                if (Math.abs(horizontalRatio - verticalRatio) < 0.01f && Math.min(horizontalRatio, verticalRatio) > 0.45f) {
                    shapeInfo[0] = 1.0f;
                }
                else {
                    shapeInfo[0] = -1.0f;
                }
                // Scale that brings the opaque extent to 90% of the height; round icons get 1.3
                // times more. Example: an 80 px extent in 100 px gives 0.9 / 0.8 = 1.125, or
                // 1.4625 if round.
                final float scale = shapeInfo[1] = 0.9f / (Math.min(verticalCount, horizontalCount) * 1.0f / height);
                if (shapeInfo[2] == 1.0f) {
                    shapeInfo[1] = scale * 1.3f;
                }
                shapeInfo[3] = baseColor;
            }
            // The badged base is built here, before the sCanvas lock is taken, and reused while
            // cached.
            if (Utilities.sBackgroundIconBelow == null) {
                Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.hw_base_icon);
                final Bitmap badgedIconBitmap = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap);
            }
            final Canvas sCanvas = Utilities.sCanvas;
            synchronized (sCanvas) {
                Bitmap source;
                // false only when a round icon could not be reshaped
                boolean canMask;
                // A round icon with an IconShaper is replaced by its reshaped bitmap; on success
                // the fill flag and scale are forced to 1, so it is cropped without enlargement.
                // If reshaping returns null, canMask is false and, since the icon is round, only
                // the final 75% fallback remains.
                if (shapeInfo[2] == 1.0f && iconShaper != null) {
                    source = IconShaper.createShapedIcon(bitmap);
                    if (source == null) {
                        source = bitmap;
                        canMask = false;
                    }
                    else {
                        shapeInfo[1] = 1.0f;
                        shapeInfo[0] = 1.0f;
                        canMask = true;
                    }
                }
                else {
                    source = bitmap;
                    canMask = true;
                }
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(source);
                bitmapDrawable.setBounds(rect);
                // Reached when the icon is not round, was reshaped, or no IconShaper was passed.
                // shapeInfo[0] is 1 or -1 after measuring (0 for a recycled bitmap), so the 0.83
                // test only separates filling icons from the rest.
                if (canMask || shapeInfo[2] != 1.0f) {
                    if (shapeInfo[0] < 0.83f) {
                        final Bitmap bitmap5 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                        sCanvas.setBitmap(bitmap5);
                        sCanvas.save();
                        sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                        bitmapDrawable.draw(sCanvas);
                        sCanvas.restore();
                        if (Utilities.sBackgroundIconBelow != null) {
                            Utilities.sBackgroundIconBelow.setBounds(rect);
                            // Fixed tint applied to the base before it is drawn behind the 75%
                            // icon with DST_OVER.
                            Utilities.sBackgroundIconBelow.setColorFilter(-11164947, PorterDuff.Mode.SRC_ATOP);
                            Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                            Utilities.sBackgroundIconBelow.draw(sCanvas);
                        }
                        return bitmap5;
                    }
                    // Crop path: the icon is enlarged by shapeInfo[1], which is 1 after reshaping,
                    // and DST_IN keeps only pixels inside the base.
                    final float scale = shapeInfo[1];
                    final Bitmap bitmap4 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas.setBitmap(bitmap4);
                    sCanvas.save();
                    sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
                    bitmapDrawable.draw(sCanvas);
                    sCanvas.restore();
                    if (Utilities.sBackgroundIconBelow != null) {
                        Utilities.sBackgroundIconBelow.setBounds(rect);
                        Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        Utilities.sBackgroundIconBelow.draw(sCanvas);
                    }
                    return bitmap4;
                }
                // Fallback for a round icon that IconShaper could not reshape: the same 75%
                // rendering over the tinted base.
                final Bitmap bitmap6 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap6);
                sCanvas.save();
                sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                if (Utilities.sBackgroundIconBelow != null) {
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.setColorFilter(-11164947, PorterDuff.Mode.SRC_ATOP);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    Utilities.sBackgroundIconBelow.draw(sCanvas);
                }
                return bitmap6;
            }
        }
        // Bitmaps narrower or shorter than 2 px come back unchanged, as the same object.
        return bitmap;
    }
    
    /**
     * Fits an icon to theme_square_mask. Icons that are not round and whose axis ratio is at least
     * 0.83 are enlarged until their opaque extent spans the width and cropped to the mask; all
     * others, including every round icon, are shown at 75% over the mask tinted with the colour
     * from getBitmapMainColor.
     */
    public static Bitmap addSquareStyle(final Context context, final Bitmap bitmap) {
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // [0] fill ratio, [1] scale, [2] round shape
        final float[] shapeInfo = new float[3];
        // A recycled bitmap skips measuring; shapeInfo stays 0, which is not 1 and is below 0.83,
        // so the 75% path is taken.
        if (!bitmap.isRecycled()) {
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            double topInset = 0.0;
            double diagonalInset = 0.0;
            int verticalCount = 0;
            int horizontalCount = 0;
            boolean topEdgeFound = false;
            boolean diagonalEdgeFound = false;
            // The loop runs over the width and reads column width/2 at row i, so the bitmap must
            // be at least as tall as it is wide.
            for (int i = 0; i < width; ++i) {
                final int rowPixel = bitmap.getPixel(i, height / 2);
                if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                    ++horizontalCount;
                }
                final int halfWidth = width / 2;
                final int columnPixel = bitmap.getPixel(halfWidth, i);
                if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                    ++verticalCount;
                }
                if (i < halfWidth) {
                    if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                        topInset += 1.0;
                    }
                    else {
                        topEdgeFound = true;
                    }
                }
                final int diagonalPixel = bitmap.getPixel(i, i);
                if (diagonalPixel != 0) {
                    Color.alpha(diagonalPixel);
                }
                if (i < halfWidth) {
                    if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                        diagonalInset = i / Math.cos(0.7853981633974483);
                    }
                    else {
                        diagonalEdgeFound = true;
                    }
                }
            }
            final double halfDiagonal = width / Math.cos(0.7853981633974483) / 2.0 - diagonalInset;
            if (Math.abs((int)(width / 2 - topInset) - (int)halfDiagonal) < 4) {
                shapeInfo[2] = 1.0f;
            }
            else {
                shapeInfo[2] = -1.0f;
            }
            // Axis ratio, 1.0 for symmetric shapes, replaced by the 0.819 marker when either axis
            // covers less than 78.2% of the bitmap. Example: a 70 px circle in a 100 px canvas
            // covers 0.7 and gets 0.819.
            shapeInfo[0] = Math.min(horizontalCount, verticalCount) * 1.0f / Math.max(horizontalCount, verticalCount);
            final float widthF = width;
            if (Math.min(horizontalCount * 1.0f / widthF, verticalCount * 1.0f / height) < 0.782) {
                shapeInfo[0] = 0.819f;
            }
            // Crop scale is width over the opaque extent, so a 90 px extent in 100 px is enlarged
            // by 100 / 90 ≈ 1.11 to span the width.
            shapeInfo[1] = widthF * 1.0f / Math.min(horizontalCount, verticalCount);
        }
        final Canvas sCanvas = Utilities.sCanvas;
        synchronized (sCanvas) {
            // Tint for the base; getBitmapMainColor's -1 for no sample is the same int as opaque
            // white.
            int mainColor = getBitmapMainColor(bitmap);
            if (mainColor == -1) {
                mainColor = -1;
            }
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(rect);
            // Round icons never reach the crop path here; they take the 75% rendering in the else
            // branch.
            if (shapeInfo[2] != 1.0f) {
                if (shapeInfo[0] < 0.83f) {
                    final Bitmap bitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas.setBitmap(bitmap2);
                    sCanvas.save();
                    sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                    bitmapDrawable.draw(sCanvas);
                    sCanvas.restore();
                    if (Utilities.sBackgroundIconBelow == null) {
                        Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_square_mask);
                        final Bitmap badgedIconBitmap = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                        Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap);
                    }
                    if (Utilities.sBackgroundIconBelow != null) {
                        Utilities.sBackgroundIconBelow.setBounds(rect);
                        Utilities.sBackgroundIconBelow.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                        Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                        Utilities.sBackgroundIconBelow.draw(sCanvas);
                    }
                    return bitmap2;
                }
                else {
                    final float scale = shapeInfo[1];
                    final Bitmap bitmap4 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas.setBitmap(bitmap4);
                    sCanvas.save();
                    sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
                    bitmapDrawable.draw(sCanvas);
                    sCanvas.restore();
                    if (Utilities.sBackgroundIconBelow == null) {
                        Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_square_mask);
                        final Bitmap badgedIconBitmap2 = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                        Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap2);
                    }
                    if (Utilities.sBackgroundIconBelow != null) {
                        Utilities.sBackgroundIconBelow.setBounds(rect);
                        Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        Utilities.sBackgroundIconBelow.draw(sCanvas);
                    }
                    return bitmap4;
                }
            }
            else {
                final Bitmap bitmap5 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap5);
                sCanvas.save();
                sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                if (Utilities.sBackgroundIconBelow == null) {
                    Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_square_mask);
                    final Bitmap badgedIconBitmap3 = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                    Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap3);
                }
                if (Utilities.sBackgroundIconBelow != null) {
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    Utilities.sBackgroundIconBelow.draw(sCanvas);
                }
                return bitmap5;
            }
        }
    }
    
    private static String sIconStyle;

    /**
     * The mask and base caches below belong to one icon style: a change of style drops them, so that
     * the new style draws with its own masks.
     */
    public static void useIconStyle(final String style) {
        // Held on sCanvas so a reset cannot fall between a drawing method's null check on a cache
        // and its use of that cache. TextUtils.equals treats two nulls as equal, so repeated null
        // styles clear only once.
        synchronized (Utilities.sCanvas) {
            if (!TextUtils.equals(style, Utilities.sIconStyle)) {
                Utilities.sIconStyle = style;
                Utilities.sBackgroundIconBelow = null;
                Utilities.sBackgroundIconMask = null;
                Utilities.sBackgroundIconBelowScale = null;
                // -1 makes createWallpaperAdapterBitmap measure its path again on the next call.
                Utilities.adapterScale = -1.0f;
            }
        }
    }

    /**
     * Switches the status bar's dark-mode extra flag on or off through reflection on a
     * LayoutParams class looked up by name. A call with the same value as the previous one returns
     * at once; the remembered value is updated before the window and version checks, so a request
     * skipped by those checks still counts as applied. Runs only when the version reported by the
     * utility call is below 9, and any reflection failure is silently ignored.
     */
    public static void MIUISetStatusBarLightMode(final Activity activity, final boolean mLastStatusDark) {
        if (Utilities.mLastStatusDark == mLastStatusDark) {
            return;
        }
        Utilities.mLastStatusDark = mLastStatusDark;
        final Window window = activity.getWindow();
        if (window != null && MiuiUtil.getMiuiVersion() < 9) {
            final Class<? extends Window> windowClass = window.getClass();
            try {
                final Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag value is read by name from a static field; getInt ignores its object
                // argument for static fields.
                final int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                if (mLastStatusDark) {
                    // addExtraFlags and clearExtraFlags are looked up on the runtime window class,
                    // each taking one int.
                    windowClass.getMethod("addExtraFlags", Integer.TYPE).invoke(window, darkModeFlag);
                }
                else {
                    windowClass.getMethod("clearExtraFlags", Integer.TYPE).invoke(window, darkModeFlag);
                }
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Counts calls; the package comparison runs on the third and later calls only while abxFlag is
     * still true, and Launcher.checkPkg is called on every call regardless.
     */
    public static void checkPackageAndExit(final Activity activity) {
        if (++Utilities.S_COUNT > 2 && Utilities.abxFlag) {
            final String packageName = activity.getPackageName();
            // Dots are removed and the name reversed before the prefix test; example: a.b.c
            // becomes cba. When no prefix matches, the package name is reported through
            // CommonUtils.onEvent.
            final String reverse = new StringBuffer(packageName.replace(".", "")).reverse().toString();
            if (!reverse.startsWith("oeror") && !reverse.startsWith("rehcnualsyxalag02s") && !reverse.startsWith("etonrehcnualrehcnual") && !reverse.startsWith("31diordnar") && !reverse.startsWith("xallarapr") && !reverse.startsWith("rehcnualpr")) {
                CommonUtils.onEvent(activity, "launcher_apk_name_para", packageName);
                // setPackage limits the exit broadcast to receivers in this app's own package. A
                // Launcher activity is left to that broadcast, while any other activity also
                // finishes at once.
                final Intent intent = new Intent("com.torrovex.launcher.broadcast.action_exit_launcher");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                if (!(activity instanceof Launcher)) {
                    activity.finish();
                }
            }
            // Cleared whether or not the name matched, so the comparison does not repeat while the
            // class stays loaded.
            Utilities.abxFlag = false;
        }
        Launcher.checkPkg(activity);
    }
    
    /**
     * Fits an icon to theme_ios_mask using shouldAddMask's ratio and scale. Ratios below 0.83 give
     * a 75% icon over the mask tinted with the main colour. Otherwise the icon is enlarged by the
     * scale, cut with a second mask built at 0.9 through LauncherIcons.createIconBitmap, and
     * backed by the tinted base.
     */
    public static Bitmap addIOSStyle(final Context context, final Bitmap bitmap) {
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final float[] shouldAddMask = shouldAddMask(bitmap);
        final Canvas sCanvas = Utilities.sCanvas;
        synchronized (sCanvas) {
            int mainColor = getBitmapMainColor(bitmap);
            if (mainColor == -1) {
                mainColor = -1;
            }
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(rect);
            if (shouldAddMask[0] < 0.83f) {
                final Bitmap bitmap3 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap3);
                sCanvas.save();
                sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                if (Utilities.sBackgroundIconBelow == null) {
                    Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_ios_mask);
                    final Bitmap badgedIconBitmap = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                    Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap);
                }
                if (Utilities.sBackgroundIconBelow != null) {
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    Utilities.sBackgroundIconBelow.draw(sCanvas);
                }
                return bitmap3;
            }
            final float scale = shouldAddMask[1];
            final Bitmap bitmap5 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            sCanvas.setBitmap(bitmap5);
            sCanvas.save();
            sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
            bitmapDrawable.draw(sCanvas);
            sCanvas.restore();
            if (Utilities.sBackgroundIconBelow == null) {
                Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_ios_mask);
                final Bitmap badgedIconBitmap2 = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap2);
            }
            // sBackgroundIconMask is shared with addTeardropStyle; useIconStyle drops it when the
            // style changes.
            if (Utilities.sBackgroundIconMask == null) {
                Utilities.sBackgroundIconMask = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_ios_mask);
                final Bitmap iconBitmap = LauncherIcons.createIconBitmap(0.9f, context, Utilities.sBackgroundIconMask);
                Utilities.sBackgroundIconMask = new BitmapDrawable(iconBitmap);
            }
            // DST_IN keeps icon pixels in proportion to the mask's alpha; the tint changes only
            // colour, so it leaves the cut unchanged, but it stays set on the shared drawable.
            if (Utilities.sBackgroundIconMask != null) {
                Utilities.sBackgroundIconMask.setBounds(rect);
                Utilities.sBackgroundIconMask.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                Utilities.sBackgroundIconMask.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Utilities.sBackgroundIconMask.draw(sCanvas);
            }
            // Drawn last with DST_OVER, the tinted base shows only where the cut icon is
            // transparent, giving it a backing in the main colour.
            if (Utilities.sBackgroundIconBelow != null) {
                Utilities.sBackgroundIconBelow.setBounds(rect);
                Utilities.sBackgroundIconBelow.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                Utilities.sBackgroundIconBelow.draw(sCanvas);
            }
            return bitmap5;
        }
    }
    
    /**
     * Fits an icon to theme_s8_icon_base using isS8RuleAndScaleIcon. A filling icon, unless
     * forceBase is set, is enlarged by the measured scale and cropped to the base; any other icon,
     * or every icon when forceBase is true, is shown at 75% with the base behind it. The base is
     * neither tinted nor badged here.
     */
    public static Bitmap addS8Style(final Context context, final Bitmap bitmap, final boolean forceBase) {
        CommonUtils.getIntCustomDefault(context, -1, "pref_icon_base_color");
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final float[] s8RuleAndScaleIcon = isS8RuleAndScaleIcon(bitmap);
        final Canvas sCanvas = Utilities.sCanvas;
        synchronized (sCanvas) {
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(rect);
            // shapeInfo[0] is 1 only for icons that fill their canvas; -1, or 0 for a recycled
            // bitmap, falls through to the 75% path.
            if (!(s8RuleAndScaleIcon[0] < 0.83f) && !forceBase) {
                final float scale = s8RuleAndScaleIcon[1];
                final Bitmap bitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap2);
                sCanvas.save();
                sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                // The crop base is loaded from resources on each call instead of coming from the
                // cache.
                final BitmapDrawable baseDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_s8_icon_base);
                baseDrawable.setBounds(rect);
                baseDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                baseDrawable.draw(sCanvas);
                return bitmap2;
            }
            final Bitmap bitmap3 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            sCanvas.setBitmap(bitmap3);
            sCanvas.save();
            sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
            bitmapDrawable.draw(sCanvas);
            sCanvas.restore();
            // The 75% path caches the raw resource without badging; whatever is cached first after
            // useIconStyle is reused by later calls.
            if (Utilities.sBackgroundIconBelow == null) {
                Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_s8_icon_base);
            }
            if (Utilities.sBackgroundIconBelow != null) {
                Utilities.sBackgroundIconBelow.setBounds(rect);
                Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                Utilities.sBackgroundIconBelow.draw(sCanvas);
            }
            return bitmap3;
        }
    }
    
    /**
     * Crops filling, non-round icons to mi_base_icon after enlarging them by
     * isS8RuleAndScaleIcon's scale; a full 100 px square has scale 1.0 and is cut without
     * enlargement. Every other icon is returned unchanged as the same object. The base is reloaded
     * on each matching call and written into the shared sBackgroundIconBelow, replacing whatever
     * another style cached there.
     */
    public static Bitmap addSquareRoundBitmap(final Context context, final Bitmap bitmap) {
        final float[] s8RuleAndScaleIcon = isS8RuleAndScaleIcon(bitmap);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Canvas sCanvas = Utilities.sCanvas;
        synchronized (sCanvas) {
            if (s8RuleAndScaleIcon[0] > 0.0f && s8RuleAndScaleIcon[2] != 1.0f) {
                final float scale = s8RuleAndScaleIcon[1];
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                bitmapDrawable.setBounds(rect);
                final Bitmap bitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap2);
                sCanvas.save();
                sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.mi_base_icon);
                Utilities.sBackgroundIconBelow.setBounds(rect);
                Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Utilities.sBackgroundIconBelow.draw(sCanvas);
                return bitmap2;
            }
            return bitmap;
        }
    }
    
    /**
     * Fits an icon to theme_teardrop_mask using shouldAddMask's ratio and scale. Ratios below 0.83
     * give a 75% icon over the base tinted with the main colour; other icons are enlarged, cut
     * with theme_tear_round built at 0.962, and then backed by the tinted base drawn with
     * DST_OVER.
     */
    public static Bitmap addTeardropStyle(final Context context, final Bitmap bitmap) {
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final float[] shouldAddMask = shouldAddMask(bitmap);
        final Canvas sCanvas = Utilities.sCanvas;
        synchronized (sCanvas) {
            int mainColor = getBitmapMainColor(bitmap);
            if (mainColor == -1) {
                mainColor = -1;
            }
            final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(rect);
            if (shouldAddMask[0] < 0.83f) {
                final Bitmap bitmap3 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                sCanvas.setBitmap(bitmap3);
                sCanvas.save();
                sCanvas.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(sCanvas);
                sCanvas.restore();
                if (Utilities.sBackgroundIconBelow == null) {
                    Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_teardrop_mask);
                    final Bitmap badgedIconBitmap = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                    Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap);
                }
                if (Utilities.sBackgroundIconBelow != null) {
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    Utilities.sBackgroundIconBelow.draw(sCanvas);
                }
                return bitmap3;
            }
            final float scale = shouldAddMask[1];
            final Bitmap bitmap5 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            sCanvas.setBitmap(bitmap5);
            sCanvas.save();
            sCanvas.scale(scale, scale, rect.width() / 2, rect.height() / 2);
            bitmapDrawable.draw(sCanvas);
            sCanvas.restore();
            if (Utilities.sBackgroundIconBelow == null) {
                Utilities.sBackgroundIconBelow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_teardrop_mask);
                final Bitmap badgedIconBitmap2 = LauncherIcons.createBadgedIconBitmap(Utilities.sBackgroundIconBelow, UserHandleCompat.myUserHandle().getUser(), context);
                Utilities.sBackgroundIconBelow = new BitmapDrawable(badgedIconBitmap2);
            }
            // The mask cache is shared with the 0.9 theme_ios_mask mask, so whichever is built
            // first after useIconStyle serves both styles.
            if (Utilities.sBackgroundIconMask == null) {
                Utilities.sBackgroundIconMask = (BitmapDrawable)context.getResources().getDrawable(R.drawable.theme_tear_round);
                final Bitmap iconBitmap = LauncherIcons.createIconBitmap(0.962f, context, Utilities.sBackgroundIconMask);
                Utilities.sBackgroundIconMask = new BitmapDrawable(iconBitmap);
            }
            if (Utilities.sBackgroundIconMask != null) {
                Utilities.sBackgroundIconMask.setBounds(rect);
                Utilities.sBackgroundIconMask.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                Utilities.sBackgroundIconMask.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Utilities.sBackgroundIconMask.draw(sCanvas);
            }
            if (Utilities.sBackgroundIconBelow != null) {
                Utilities.sBackgroundIconBelow.setBounds(rect);
                Utilities.sBackgroundIconBelow.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
                Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                Utilities.sBackgroundIconBelow.draw(sCanvas);
            }
            return bitmap5;
        }
    }
    
    /**
     * Scales greater than 1 are replaced with 0.3, so the output is never larger than the input.
     * Example: a 200×100 bitmap at 0.3 becomes 60×30 before blurring. On failure the scaled bitmap
     * is recycled and the original bitmap is returned.
     */
    public static Bitmap blurBitmap(final Context context, Bitmap bitmap, float scale) {
        if (scale > 1.0f) {
            scale = 0.3f;
        }
        final Bitmap original = bitmap;
        try {
            // Sizes are rounded, so a scale of 0 or a very small bitmap gives a 0 dimension;
            // Bitmap.createScaledBitmap rejects that, and the catch block returns the original.
            final int round = Math.round(bitmap.getWidth() * scale);
            final int round2 = Math.round(bitmap.getHeight() * scale);
            // Scaled with filtering off, so no bilinear smoothing is applied while reducing.
            bitmap = Bitmap.createScaledBitmap(bitmap, round, round2, false);
            final Bitmap output = Bitmap.createBitmap(round, round2, Bitmap.Config.ARGB_8888);
            final RenderScript renderScript = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            final Allocation blurred = Allocation.createTyped(renderScript, input.getType());
            // ATLEAST_JB_MR1 is always true, so the blur always runs.
            if (Utilities.ATLEAST_JB_MR1) {
                final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                // The 6 px radius acts on the reduced bitmap, so in original pixels it spans 6 /
                // scale: about 20 px at a scale of 0.3.
                blur.setRadius(6.0f);
                blur.setInput(input);
                blur.forEach(blurred);
                blur.destroy();
            }
            // The returned bitmap has the reduced size, not the input's.
            blurred.copyTo(output);
            input.destroy();
            blurred.destroy();
            renderScript.destroy();
            return output;
        }
        catch (Throwable t) {
            try {
                if (bitmap != original) {
                    BitmapUtils.recycle(bitmap);
                }
                return original;
            }
            catch (Throwable t2) {
                // Null comes back only if recycling the scaled bitmap itself throws.
                return null;
            }
        }
    }
    
    /**
     * Clamps value into [lowerBound, upperBound]: (15, 0, 10) gives 10 and (-3, 0, 10) gives 0. If
     * lowerBound exceeds upperBound, lowerBound wins: (7, 5, 3) gives 5.
     */
    public static int boundToRange(final int value, final int lowerBound, final int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }
    
    /**
     * Line height for the default typeface at textSize: font-metrics top is negative, above the
     * baseline, so bottom - top is the full extent, rounded up to whole pixels.
     */
    public static int calculateTextHeight(final float textSize) {
        final Paint paint = new Paint();
        paint.setTextSize(textSize);
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int)Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }
    
    /**
     * Builds an SQL IN clause, e.g. _id with [1, 2, 3] gives _id IN (1, 2, 3). Values are written
     * through their string form without quotes, which suits numeric ids; an empty collection
     * yields IN ().
     */
    public static String createDbSelectionQuery(final String columnName, final AbstractCollection<? extends Object> values) {
        return String.format(Locale.ENGLISH, "%s IN (%s)", columnName, TextUtils.join(", ", values));
    }
    
    /**
     * Draws a drawable centred into a new bitmap of the icon texture size, fitting it inside an
     * iconBitmapSize box that keeps its aspect ratio; its bounds are restored afterwards and the
     * whole sequence holds sCanvas's lock.
     */
    public static Bitmap createIconBitmap(final Drawable drawable, final Context context) {
        synchronized (Utilities.sCanvas) {
            // Lazy setup: sIconWidth stays -1 until initStatics has run once.
            if (Utilities.sIconWidth == -1) {
                initStatics(context);
            }
            int width = LauncherAppState.getIDP(context).iconBitmapSize;
            // PaintDrawables have no natural size, so they get the target size; a BitmapDrawable
            // whose bitmap has density 0 is set to the display density so its intrinsic size is
            // scaled like a resource.
            if (drawable instanceof PaintDrawable) {
                final PaintDrawable paintDrawable = (PaintDrawable)drawable;
                paintDrawable.setIntrinsicWidth(width);
                paintDrawable.setIntrinsicHeight(width);
            }
            else if (drawable instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && bitmap.getDensity() == 0) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            final int intrinsicWidth = drawable.getIntrinsicWidth();
            final int intrinsicHeight = drawable.getIntrinsicHeight();
            int height;
            // Fits the longer side to width. Example: with a 96 px target, 200×100 intrinsic gives
            // ratio 2 and a 96×48 box, while 100×200 gives ratio 0.5 and 48×96. Unknown or
            // non-positive sizes fall back to a square box.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                final float ratio = intrinsicWidth / (float)intrinsicHeight;
                if (intrinsicWidth > intrinsicHeight) {
                    height = (int)(width / ratio);
                }
                else if (intrinsicHeight > intrinsicWidth) {
                    height = width;
                    width = (int)(width * ratio);
                }
                else {
                    height = width;
                }
            }
            else {
                height = width;
            }
            final int sIconTextureWidth = Utilities.sIconTextureWidth;
            final int sIconTextureHeight = Utilities.sIconTextureHeight;
            Bitmap bitmap2 = null;
            try {
                // If allocation throws an Error it is swallowed and bitmap2 stays null.
                bitmap2 = Bitmap.createBitmap(sIconTextureWidth, sIconTextureHeight, Bitmap.Config.ARGB_8888);
            }
            catch (Error error) {}
            final Canvas sCanvas = Utilities.sCanvas;
            sCanvas.setBitmap(bitmap2);
            // These offsets centre the box in the texture; example: a 120 px texture and a 96×48
            // box give left 12 and top 36.
            final int left = (sIconTextureWidth - width) / 2;
            final int top = (sIconTextureHeight - height) / 2;
            try {
                final Rect sOldBounds = Utilities.sOldBounds;
                sOldBounds.set(drawable.getBounds());
                drawable.setBounds(left, top, width + left, height + top);
                drawable.draw(sCanvas);
                // The caller's bounds are restored and the canvas is detached, so the returned
                // bitmap is not left bound to the shared canvas.
                drawable.setBounds(sOldBounds);
                sCanvas.setBitmap(null);
            }
            catch (Exception ex) {}
            return bitmap2;
        }
    }
    
    /**
     * The path is given in a 100×100 space. adapterScale is measured through IconNormalizer on that
     * path and reused until useIconStyle is called with another style. Without a
     * foreground, the bitmap icon is masked onto the path.
     */
    public static Bitmap createWallpaperAdapterBitmap(final Bitmap bitmap, final Bitmap foreground, final boolean useGradient, final Context context, final IconShaper iconShaper, final int color, final int gradientEndColor, final Path path, final int gradientStartColor) {
        final IconNormalizer instance = IconNormalizer.getInstance(context);
        AppUtils.getIconShape(context);
        // This block runs before the main synchronized section and holds sCanvas's lock while it
        // draws.
        synchronized (Utilities.sCanvas) {
            if (Utilities.adapterScale < 0.0f) {
                // Filled with an anti-aliased paint (flag 1) so IconNormalizer measures the path's
                // shape in the 100×100 space.
                final Bitmap bitmap3 = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                final Canvas sCanvas = Utilities.sCanvas;
                sCanvas.setBitmap(bitmap3);
                sCanvas.drawPath(path, new Paint(1));
                Utilities.adapterScale = instance.getScale(new BitmapDrawable(bitmap3), null);
            }
        }
        // Without a foreground the bitmap itself is the icon: it is measured with
        // isS8RuleAndScaleIcon and, from Lollipop on, replaced by IconShaper's reshaped version
        // when one is produced, which also marks it as filling.
        if (foreground == null) {
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final float[] s8RuleAndScaleIcon = isS8RuleAndScaleIcon(bitmap);
            Bitmap source;
            if (Utilities.ATLEAST_LOLLIPOP) {
                source = IconShaper.createShapedIcon(bitmap);
                if (source != null) {
                    s8RuleAndScaleIcon[0] = 1.0f;
                }
                else {
                    source = bitmap;
                }
            }
            else {
                source = bitmap;
            }
            final Canvas sCanvas2 = Utilities.sCanvas;
            synchronized (sCanvas2) {
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(source);
                bitmapDrawable.setBounds(rect);
                // Both bases are built once per style (useIconStyle), from its path and colour. The second
                // base is 95% of the first, so cropping to it leaves a 5% rim of the first base,
                // which is drawn at half alpha behind.
                if (Utilities.sBackgroundIconBelow == null) {
                    final Bitmap bitmap6 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas2.setBitmap(bitmap6);
                    final Matrix matrix = new Matrix();
                    // Maps the 100-unit path onto the icon's pixels, then shrinks it about the
                    // centre by adapterScale. Example: a 192 px icon scales the path by 1.92, and
                    // an adapterScale of 0.9 then shrinks it about (96, 96).
                    matrix.setScale(rect.width() / 100.0f, rect.height() / 100.0f);
                    final float adapterScale = Utilities.adapterScale;
                    matrix.postScale(adapterScale, adapterScale, rect.width() / 2, rect.height() / 2);
                    final Path path2 = new Path();
                    path.transform(matrix, path2);
                    final Paint paint = new Paint(1);
                    paint.setColor(color);
                    sCanvas2.drawPath(path2, paint);
                    Utilities.sBackgroundIconBelow = new BitmapDrawable(bitmap6);
                    final Bitmap bitmap7 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas2.setBitmap(bitmap7);
                    matrix.postScale(0.95f, 0.95f, rect.width() / 2, rect.height() / 2);
                    path.transform(matrix, path2);
                    sCanvas2.drawPath(path2, paint);
                    Utilities.sBackgroundIconBelowScale = new BitmapDrawable(bitmap7);
                }
                // Icons that do not fill their canvas are drawn at 75% with the full base behind
                // them at full opacity.
                if (s8RuleAndScaleIcon[0] < 0.83f) {
                    final Bitmap bitmap8 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas2.setBitmap(bitmap8);
                    sCanvas2.save();
                    sCanvas2.scale(0.75f, 0.75f, rect.width() / 2, rect.height() / 2);
                    bitmapDrawable.draw(sCanvas2);
                    sCanvas2.restore();
                    if (Utilities.sBackgroundIconBelow != null) {
                        Utilities.sBackgroundIconBelow.setBounds(rect);
                        Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                        Utilities.sBackgroundIconBelow.draw(sCanvas2);
                    }
                    return bitmap8;
                }
                else {
                    final float scale = s8RuleAndScaleIcon[1];
                    final Bitmap bitmap9 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                    sCanvas2.setBitmap(bitmap9);
                    sCanvas2.save();
                    // An icon whose measured scale is exactly 1 is drawn unscaled; any other scale
                    // is multiplied by adapterScale so the icon follows the shrunken base.
                    if (scale != 1.0f) {
                        final float adaptedScale = scale * Utilities.adapterScale;
                        sCanvas2.scale(adaptedScale, adaptedScale, rect.width() / 2, rect.height() / 2);
                    }
                    bitmapDrawable.draw(sCanvas2);
                    sCanvas2.restore();
                    Utilities.sBackgroundIconBelowScale.setBounds(rect);
                    Utilities.sBackgroundIconBelowScale.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Utilities.sBackgroundIconBelowScale.draw(sCanvas2);
                    Utilities.sBackgroundIconBelow.setBounds(rect);
                    Utilities.sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    // Alpha goes back to 255 right after because the drawable is cached and
                    // shared; leaving 128 would fade the base for every later caller.
                    Utilities.sBackgroundIconBelow.getPaint().setAlpha(128);
                    Utilities.sBackgroundIconBelow.draw(sCanvas2);
                    Utilities.sBackgroundIconBelow.getPaint().setAlpha(255);
                    return bitmap9;
                }
            }
        }
        // With a foreground, the path filled in color forms the background at the foreground's
        // size, and the foreground goes on top either as it is or as a gradient shaped by its
        // alpha.
        final Rect rect2 = new Rect(0, 0, foreground.getWidth(), foreground.getHeight());
        final Bitmap bitmap10 = Bitmap.createBitmap(rect2.width(), rect2.height(), Bitmap.Config.ARGB_8888);
        final Canvas sCanvas3 = Utilities.sCanvas;
        synchronized (sCanvas3) {
            sCanvas3.setBitmap(bitmap10);
            final Matrix matrix2 = new Matrix();
            matrix2.setScale(rect2.width() / 100.0f, rect2.height() / 100.0f);
            final float adapterScale2 = Utilities.adapterScale;
            matrix2.postScale(adapterScale2, adapterScale2, rect2.width() / 2, rect2.height() / 2);
            final Path path3 = new Path();
            path.transform(matrix2, path3);
            final Paint paint2 = new Paint(1);
            paint2.setColor(color);
            sCanvas3.drawPath(path3, paint2);
            if (!useGradient) {
                // A null source rect draws the whole foreground, stretched to rect2.
                sCanvas3.drawBitmap(foreground, null, rect2, paint2);
                return bitmap10;
            }
            // gradient clipped to the foreground's alpha
            final Shader gradient = new RadialGradient(foreground.getWidth() / 2.0f, foreground.getHeight() / 2.0f, foreground.getWidth() * 1.414f / 2.0f, new int[] { gradientStartColor, gradientEndColor }, new float[] { 0.0f, 1.0f }, Shader.TileMode.CLAMP);
            paint2.setShader(gradient);
            // ComposeShader takes the gradient as destination and the foreground's bitmap shader
            // as source with DST_IN, keeping gradient colour only where the foreground is opaque;
            // it replaces the shader set on the line before.
            paint2.setShader(new ComposeShader(gradient, new BitmapShader(foreground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP), PorterDuff.Mode.DST_IN));
            sCanvas3.drawRect(rect2, paint2);
            return bitmap10;
        }
    }
    
    /**
     * Picks a representative colour in two passes over a sparse sample grid: first the hue whose
     * saturation × value scores add up highest, then, among samples of that hue, the
     * saturation/value group with the highest total score.
     */
    public static int findDominantColorByHue(final Bitmap bitmap) {
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        // The step is chosen so about 20 samples are read, since (h / step) × (w / step) ≈ h × w /
        // step². Example: 100×100 gives step 22 and a 5×5 grid of 25 samples.
        int step = (int)Math.sqrt(height * width / 20);
        if (step < 1) {
            step = 1;
        }
        final float[] hsv = new float[3];
        final float[] hueScores = new float[360];
        int bestHue = -1;
        float bestHueScore = -1.0f;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                final int pixel = bitmap.getPixel(x, y);
                // Only samples at least half opaque (alpha ≥ 128) vote; each adds saturation ×
                // value to its integer hue bucket, so grey, white and black samples add almost
                // nothing. On a tie the hue that reached the top score first is kept.
                if ((pixel >> 24 & 0xFF) >= 128) {
                    Color.colorToHSV(pixel | 0xFF000000, hsv);
                    final int hue = (int)hsv[0];
                    if (hue >= 0 && hue < 360) {
                        final float score = hsv[1] * hsv[2];
                        final float total = hueScores[hue] + score;
                        hueScores[hue] = total;
                        if (total > bestHueScore) {
                            bestHue = hue;
                            bestHueScore = total;
                        }
                    }
                }
            }
        }
        final SparseArray<Float> colorScores = new SparseArray<>();
        float bestColorScore = -1.0f;
        // Opaque black (0xFF000000) is returned when no sample matches the best hue, including
        // when no sample passed the alpha test and bestHue stayed -1.
        int bestColor = -16777216;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                final int color = bitmap.getPixel(x, y) | 0xFF000000;
                Color.colorToHSV(color, hsv);
                if ((int)hsv[0] == bestHue) {
                    final float saturation = hsv[1];
                    final float value = hsv[2];
                    // Samples are grouped by the key int(saturation × 100) + int(value × 10000);
                    // the group whose scores add up highest supplies the returned pixel, forced
                    // opaque.
                    final int key = (int)(saturation * 100.0f) + (int)(value * 10000.0f);
                    float score = saturation * value;
                    final Float previous = colorScores.get(key);
                    if (previous != null) {
                        score += previous;
                    }
                    colorScores.put(key, score);
                    if (score > bestColorScore) {
                        bestColor = color;
                        bestColorScore = score;
                    }
                }
            }
        }
        return bestColor;
    }
    
    /**
     * Encodes the bitmap as PNG into a byte array; PNG is lossless, so the quality argument has no
     * effect, and the four-bytes-per-pixel buffer size is only a capacity hint. Returns null on
     * IOException.
     */
    public static byte[] flattenBitmap(final Bitmap bitmap) {
        final int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    /**
     * From Nougat on, rotation defaults to allowed when the smallest width, converted to the
     * device's stable density, is at least 600 dp. Example: with stable density 420 and the
     * display set to 480 dpi, a reported 525 dp gives 525 × 480 / 420 = 600, so display zoom does
     * not change the answer. Below Nougat it is false, and each integer step truncates.
     */
    public static boolean getAllowRotationDefaultValue(final Context context) {
        final boolean atleastNougat = Utilities.ATLEAST_NOUGAT;
        boolean allow = false;
        if (atleastNougat) {
            final Resources resources = context.getResources();
            if (resources.getConfiguration().smallestScreenWidthDp * resources.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE >= 600) {
                allow = true;
            }
        }
        return allow;
    }
    
    /**
     * Averages the colour of one sample row and returns it fully opaque; transparent pixels in
     * that row are skipped, and -1 means no row or no pixels were found.
     */
    public static int getBitmapMainColor(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            int row = height - 1;
            int sampleRow = row;
            // sample 20 rows above the lowest opaque pixel of the center column
            for (; row > -1; row--) {
                // sampleRow moves down together with row, so on a hit it equals that row before 20
                // is subtracted. Example: 100 px tall with the first hit at row 89 gives sampleRow
                // 69. With no hit it ends at -1, and a hit within the top 20 rows also leaves it
                // negative; both fail the range check and give -1.
                if (Color.alpha(bitmap.getPixel(width / 2, row)) != 0) {
                    sampleRow -= 20;
                    break;
                }
                sampleRow--;
            }
            int count = 0;
            int alphaSum = 0;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            if (sampleRow < height && sampleRow >= 0) {
                for (int x = 0; x < width; x++) {
                    final int pixel = bitmap.getPixel(x, sampleRow);
                    if (Color.alpha(pixel) != 0) {
                        alphaSum += Color.alpha(pixel);
                        redSum += Color.red(pixel);
                        greenSum += Color.green(pixel);
                        blueSum += Color.blue(pixel);
                        count++;
                    }
                }
            }
            if (count == 0) {
                return -1;
            }
            final int alphaAverage = alphaSum / count;
            return Color.argb(255, redSum / count, greenSum / count, blueSum / count);
        }
        return -1;
    }
    
    /**
     * Returns the vector from view's centre to view2's centre in window coordinates, each centre
     * taken from the view's scaled measured size. Example: view at (0, 0), 100 px wide and
     * unscaled, and view2 at (300, 0), 50 px wide, give dx = 325 - 50 = 275.
     */
    public static int[] getCenterDeltaInScreenSpace(final View view, final View view2) {
        final int[] sLoc0 = Utilities.sLoc0;
        view.getLocationInWindow(sLoc0);
        final int[] sLoc1 = Utilities.sLoc1;
        view2.getLocationInWindow(sLoc1);
        sLoc0[0] = (int)(view.getScaleX() * view.getMeasuredWidth() / 2.0f + sLoc0[0]);
        sLoc0[1] = (int)(view.getScaleY() * view.getMeasuredHeight() / 2.0f + sLoc0[1]);
        sLoc1[0] = (int)(view2.getScaleX() * view2.getMeasuredWidth() / 2.0f + sLoc1[0]);
        sLoc1[1] = (int)(view2.getScaleY() * view2.getMeasuredHeight() / 2.0f + sLoc1[1]);
        return new int[] { sLoc1[0] - sLoc0[0], sLoc1[1] - sLoc0[1] };
    }
    
    /**
     * Converts coord from view's local space into ancestor's space by walking up the parent chain:
     * at each step scroll is removed, the view's transform matrix applied, and its left/top offset
     * added. coord is overwritten with the rounded result and the product of the scaleX values
     * passed is returned. view's own scroll is removed only when includeRootScroll is true.
     */
    public static float getDescendantCoordRelativeToAncestor(final View view, final View ancestor, final int[] coord, final boolean includeRootScroll) {
        final float[] sPoint = Utilities.sPoint;
        sPoint[0] = coord[0];
        sPoint[1] = coord[1];
        View current = view;
        float scale = 1.0f;
        while (current != ancestor) {
            if (current == null) {
                break;
            }
            if (current != view || includeRootScroll) {
                sPoint[0] -= current.getScrollX();
                sPoint[1] -= current.getScrollY();
            }
            // Example: a child at left 10, top 20 with an identity matrix maps (5, 5) to (15, 25)
            // in its parent's space.
            current.getMatrix().mapPoints(sPoint);
            sPoint[0] += current.getLeft();
            sPoint[1] += current.getTop();
            scale *= current.getScaleX();
            current = (View)current.getParent();
        }
        coord[0] = Math.round(sPoint[0]);
        coord[1] = Math.round(sPoint[1]);
        return scale;
    }
    
    /**
     * Pixel height of the platform's navigation_bar_height dimen, or 0 when the brand matches a
     * fixed string, the dimen is missing, hasNavBar reports no bar, or any lookup throws.
     */
    public static int getNavBarHeight(final Resources resources) {
        int navBarHeight = 0;
        try {
            if (TextUtils.equals("Meizu", Build.BRAND)) {
                return 0;
            }
            final int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0 && hasNavBar(resources)) {
                navBarHeight = resources.getDimensionPixelSize(identifier);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return navBarHeight;
    }
    
    /**
     * Builds the class named by string resource resId through its (Context) constructor; if the
     * string is empty or construction fails, the error is logged and clazz is instantiated through
     * its no-argument constructor instead. A failure of that fallback is rethrown as a
     * RuntimeException.
     */
    public static Object getOverrideObject(final Context context, final Class clazz, final int resId) {
        final String string = context.getString(resId);
        if (!TextUtils.isEmpty(string)) {
            try {
                return Class.forName(string).getDeclaredConstructor(Context.class).newInstance(context);
            }
            catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException | NoSuchMethodException | InvocationTargetException ex) {
                Log.e("Launcher.Utilities", "Bad overriden class", ex);
            }
        }
        try {
            return clazz.newInstance();
        }
        catch (InstantiationException | IllegalAccessException ex2) {
            throw new RuntimeException(ex2);
        }
    }
    
    /**
     * Writes the display size in pixels into point, ordered by orientation: in portrait
     * (orientation 1) x gets the shorter side and y the longer, otherwise the reverse. Example:
     * 1080×2340 metrics in landscape give x 2340, y 1080. A null context leaves point unchanged.
     */
    public static void getScreenSize(final Context context, final Point point) {
        if (context != null) {
            final Resources resources = context.getResources();
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (resources.getConfiguration().orientation == 1) {
                point.x = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                point.y = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            else {
                point.x = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                point.y = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }
    }
    
    /**
     * Physical diagonal in inches from the real display size and the x and y dpi. Example:
     * 1080×2340 px at 400 dpi gives 2.7 by 5.85 in, diagonal ≈ 6.44. Returns 1.0 when no
     * WindowManager is available.
     */
    private static double getScreenSizeOfDevice(final Activity activity) {
        final Point point = new Point();
        final WindowManager windowManager = (WindowManager)activity.getSystemService("window");
        if (windowManager == null) {
            return 1.0;
        }
        windowManager.getDefaultDisplay().getRealSize(point);
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return Math.sqrt(Math.pow(point.x / displayMetrics.xdpi, 2.0) + Math.pow(point.y / displayMetrics.ydpi, 2.0));
    }
    
    /**
     * Pixel height of the platform's status_bar_height dimen; 0 when it is missing or the lookup
     * throws.
     */
    public static int getStatusBarHeight(final Context context) {
        int statusBarHeight = 0;
        try {
            final int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(identifier);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return statusBarHeight;
    }
    
    /**
     * Reads a system property through reflection on android.os.SystemProperties.get(String). An
     * empty value and any reflection failure both return defaultValue, so callers cannot tell an
     * unset property from an unreadable one.
     */
    public static String getSystemProperty(final String key, final String defaultValue) {
        try {
            final Class<?> forName = Class.forName("android.os.SystemProperties");
            final String value = (String)forName.getDeclaredMethod("get", String.class).invoke(null, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        catch (Exception ex) {}
        return defaultValue;
    }
    
    /**
     * Starts from the platform's config_showNavigationBar boolean and returns false outright for a
     * fixed brand string. The qemu.hw.mainkeys system property then overrides the config: 1 means
     * no bar and 0 means a bar, while any other value or a reflection failure keeps the config
     * value.
     */
    public static boolean hasNavBar(final Resources resources) {
        final int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (identifier > 0) {
            hasNavBar = resources.getBoolean(identifier);
        }
        if (TextUtils.equals("Meizu", Build.BRAND)) {
            return false;
        }
        try {
            final Class<?> forName = Class.forName("android.os.SystemProperties");
            // get is static, so invoke ignores the receiver passed to it.
            final String mainKeys = (String)forName.getMethod("get", String.class).invoke(forName, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
                hasNavBar = false;
            }
            else if ("0".equals(mainKeys)) {
                hasNavBar = true;
            }
        }
        catch (Exception ex) {}
        return hasNavBar;
    }
    
    /**
     * Fills the size fields and paints; called under sCanvas's lock by createIconBitmap and
     * resampleIconBitmap while sIconWidth is still -1. All four sizes take the app_icon_size
     * dimension truncated to int. The blur radius is 5 dp in pixels, e.g. 13.75 px at density
     * 2.75, and the disabled paint keeps 20% saturation at alpha 136 of 255.
     */
    private static void initStatics(final Context context) {
        final Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        final int iconSize = (int)resources.getDimension(R.dimen.app_icon_size);
        Utilities.sIconHeight = iconSize;
        Utilities.sIconWidth = iconSize;
        Utilities.sIconTextureHeight = iconSize;
        Utilities.sIconTextureWidth = iconSize;
        Utilities.sBlurPaint.setMaskFilter(new BlurMaskFilter(density * 5.0f, BlurMaskFilter.Blur.NORMAL));
        Utilities.sGlowColorPressedPaint.setColor(-15616);
        Utilities.sGlowColorFocusedPaint.setColor(-29184);
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.2f);
        Utilities.sDisabledPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Utilities.sDisabledPaint.setAlpha(136);
    }
    
    /**
     * Reports whether the display's long side is at least 1.97 times its short side, using the
     * real size including system bars. Example: 1080×2160 gives 2.0 and is true; 1080×1920 gives
     * 1.78 and is false. The first answer, including false below API 21 or without a
     * WindowManager, is returned by all later calls.
     */
    public static boolean isAllScreenDevice(final Context context) {
        if (Utilities.mHasCheckAllScreen) {
            return Utilities.mIsAllScreenDevice;
        }
        Utilities.mHasCheckAllScreen = true;
        Utilities.mIsAllScreenDevice = false;
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        final WindowManager windowManager = (WindowManager)context.getSystemService("window");
        if (windowManager != null) {
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            final Point point = new Point();
            defaultDisplay.getRealSize(point);
            final int x = point.x;
            final int y = point.y;
            float longSide;
            float shortSide;
            if (x < y) {
                longSide = y;
                shortSide = x;
            }
            else {
                longSide = x;
                shortSide = y;
            }
            if (longSide / shortSide >= 1.97f) {
                Utilities.mIsAllScreenDevice = true;
            }
        }
        return Utilities.mIsAllScreenDevice;
    }
    
    /**
     * Only the direct cause is examined, not ex itself or deeper causes: true when it is a
     * TransactionTooLargeException or a DeadObjectException.
     */
    public static boolean isBinderSizeError(final Exception ex) {
        return ex.getCause() instanceof TransactionTooLargeException || ex.getCause() instanceof DeadObjectException;
    }
    
    /**
     * The default is 1, so an unreadable or empty sys.boot_completed property counts as booted.
     */
    public static boolean isBootCompleted() {
        return "1".equals(getSystemProperty("sys.boot_completed", "1"));
    }
    
    /**
     * True only for a plain launcher intent: MAIN action, an explicit component, exactly one
     * category which is LAUNCHER, no data, and either no extras or an empty extras bundle. Any
     * extra category, data URI or extra makes it false.
     */
    public static boolean isLauncherAppTarget(final Intent intent) {
        boolean isTarget = false;
        if (intent != null && "android.intent.action.MAIN".equals(intent.getAction()) && intent.getComponent() != null && intent.getCategories() != null && intent.getCategories().size() == 1 && intent.hasCategory("android.intent.category.LAUNCHER") && TextUtils.isEmpty(intent.getDataString())) {
            final Bundle extras = intent.getExtras();
            if (extras == null || extras.keySet().isEmpty()) {
                isTarget = true;
            }
        }
        return isTarget;
    }
    
    /**
     * Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
     */
    public static boolean isRtl(final Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == 1;
    }
    
    /**
     * Measures an icon's shape and returns fill, scale, round and squircle flags; a null or
     * recycled bitmap gives all zeros. It samples the middle row and column for pixels with alpha
     * of at least 200, the centre column's leading transparent run, and the transparent run along
     * the main diagonal.
     */
    public static float[] isS8RuleAndScaleIcon(final Bitmap bitmap) {
        // [0] fills the canvas, [1] scale, [2] round shape, [3] squircle shape
        final float[] shapeInfo = new float[4];
        if (bitmap != null && !bitmap.isRecycled()) {
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();
            boolean topEdgeFound = false;
            boolean diagonalEdgeFound = false;
            double topInset = 0.0;
            double diagonalInset = 0.0;
            int horizontalCount = 0;
            int verticalCount = 0;
            // The loop runs over the width and reads column width/2 at row i, so the bitmap must
            // be at least as tall as it is wide.
            for (int i = 0; i < width; ++i) {
                final int rowPixel = bitmap.getPixel(i, height / 2);
                if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                    ++horizontalCount;
                }
                final int halfWidth = width / 2;
                final int columnPixel = bitmap.getPixel(halfWidth, i);
                if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                    ++verticalCount;
                }
                if (i < halfWidth) {
                    if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                        topInset += 1.0;
                    }
                    else {
                        topEdgeFound = true;
                    }
                }
                final int diagonalPixel = bitmap.getPixel(i, i);
                if (diagonalPixel != 0) {
                    Color.alpha(diagonalPixel);
                }
                if (i < halfWidth) {
                    if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                        diagonalInset = i / Math.cos(0.7853981633974483);
                    }
                    else {
                        diagonalEdgeFound = true;
                    }
                }
            }
            final double halfDiagonal = width / Math.cos(0.7853981633974483) / 2.0 - diagonalInset;
            // Round when the top and diagonal distances from the centre agree within 4 px.
            // Otherwise a top-to-diagonal ratio within 0.02 of 0.894 sets the squircle flag and
            // leaves round at 0, and anything else sets round to -1. Example: a full 100 px square
            // gives 50 / 70.7 ≈ 0.707, neither round nor squircle.
            if (Math.abs((int)(width / 2 - topInset) - (int)halfDiagonal) < 4) {
                shapeInfo[2] = 1.0f;
            }
            else {
                final double exactHalfWidth = width / 2.0f;
                if (Math.abs(0.894 - (exactHalfWidth - topInset) / halfDiagonal) < 0.019999999552965164) {
                    shapeInfo[3] = 1.0f;
                }
                else {
                    shapeInfo[2] = -1.0f;
                }
            }
            final float horizontalRatio = horizontalCount * 1.0f / width;
            final float verticalRatio = verticalCount * 1.0f / height;
            // Fills its canvas when the two coverages differ by at most 0.02 and both are at least
            // 0.45; both bounds are inclusive.
            if (!(Math.abs(horizontalRatio - verticalRatio) > 0.02) && !(Math.min(horizontalRatio, verticalRatio) < 0.45f)) {
                shapeInfo[0] = 1.0f;
            }
            else {
                shapeInfo[0] = -1.0f;
            }
            // Scale that makes the opaque extent span the height: an 80 px extent in 100 px gives
            // 1.25, and round icons add 0.2 to reach 1.45.
            final float scale = shapeInfo[1] = 1.0f / (Math.min(verticalCount, horizontalCount) * 1.0f / height);
            if (shapeInfo[2] == 1.0f) {
                shapeInfo[1] = scale + 0.2f;
            }
        }
        return shapeInfo;
    }
    
    /**
     * False for tablets, per the is_tablet resource; otherwise true when getScreenSizeOfDevice
     * reports a diagonal of at least 5.8 inches. An exception while measuring gives false.
     */
    public static boolean isSixInChPhone(final Activity activity) {
        final boolean isTablet = activity.getResources().getBoolean(R.bool.is_tablet);
        boolean result = false;
        if (isTablet) {
            return false;
        }
        try {
            result = getScreenSizeOfDevice(activity) >= 5.800000190734863;
        }
        catch (Exception ex) {}
        return result;
    }
    
    /**
     * Finds the target package from the intent's component or, without one, from the activity
     * PackageManager resolves for it, then tests bit 0x1 of that package's ApplicationInfo.flags,
     * the platform's FLAG_SYSTEM bit. An unresolvable intent or an unknown package gives false.
     */
    static boolean isSystemApp(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final ComponentName component = intent.getComponent();
        String packageName;
        if (component == null) {
            final ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 65536);
            if (resolveActivity != null) {
                final ActivityInfo activityInfo = resolveActivity.activityInfo;
                if (activityInfo != null) {
                    packageName = activityInfo.packageName;
                }
                else {
                    packageName = null;
                }
            }
            else {
                packageName = null;
            }
        }
        else {
            packageName = component.getPackageName();
        }
        boolean isSystem = false;
        if (packageName != null) {
            try {
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo != null && (applicationInfo.flags & 0x1) != 0x0) {
                        isSystem = true;
                    }
                }
            }
            catch (PackageManager.NameNotFoundException ex) {}
        }
        return isSystem;
    }
    
    /**
     * From Nougat on, calls WallpaperManager's isSetWallpaperAllowed through reflection; any
     * failure, and every earlier release, counts as allowed.
     */
    public static boolean isWallpaperAllowed(final Context context) {
        if (Utilities.ATLEAST_NOUGAT) {
            try {
                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                return (Boolean)wallpaperManager.getClass().getDeclaredMethod("isSetWallpaperAllowed").invoke(wallpaperManager);
            }
            catch (Exception ex) {
                return true;
            }
        }
        return true;
    }
    
    /**
     * Returns -1, 0 or 1 when lhs is less than, equal to or greater than rhs, the same contract as
     * Long.compare.
     */
    public static int longCompare(final long lhs, final long rhs) {
        return (lhs >= rhs) ? ((lhs == rhs) ? 0 : 1) : -1;
    }
    
    /**
     * Converts coord from the space of the view passed as descendant into view's own space. The
     * walk follows getParent from view until it meets descendant, so descendant must be view
     * itself or one of its ancestors. The matrix built maps view's local points up to descendant's
     * space; its inverse is applied to coord, which is overwritten with the rounded result.
     */
    public static void mapCoordInSelfToDescendant(final View view, final View descendant, final int[] coord) {
        final Matrix sMatrix = Utilities.sMatrix;
        sMatrix.reset();
        View current = view;
        float scrollX;
        while (true) {
            // scrollX is read before the exit test so that, when the loop stops, it holds
            // descendant's own scroll for the final translation.
            scrollX = -current.getScrollX();
            if (current == descendant) {
                break;
            }
            sMatrix.postTranslate(scrollX, -current.getScrollY());
            sMatrix.postConcat(current.getMatrix());
            sMatrix.postTranslate(current.getLeft(), current.getTop());
            current = (View)current.getParent();
        }
        // Example: view at left 10, top 20 inside descendant, with no scroll or transform, gives a
        // translation by (10, 20), whose inverse maps (15, 25) to (5, 5).
        sMatrix.postTranslate(scrollX, -current.getScrollY());
        sMatrix.invert(Utilities.sInverseMatrix);
        Utilities.sPoint[0] = coord[0];
        Utilities.sPoint[1] = coord[1];
        Utilities.sInverseMatrix.mapPoints(Utilities.sPoint);
        coord[0] = Math.round(Utilities.sPoint[0]);
        coord[1] = Math.round(Utilities.sPoint[1]);
        // For a Folder the same walk is repeated from getRealTouchView; the converted coord is
        // mapped through that second inverse matrix and only its y is kept. When the touch view is
        // the folder itself, nothing more happens.
        if (view instanceof Folder) {
            View touchView = ((Folder)view).getRealTouchView();
            if (touchView == view) {
                return;
            }
            sMatrix.reset();
            float touchScrollX;
            while (true) {
                touchScrollX = -touchView.getScrollX();
                if (touchView == descendant) {
                    break;
                }
                sMatrix.postTranslate(touchScrollX, -touchView.getScrollY());
                sMatrix.postConcat(touchView.getMatrix());
                sMatrix.postTranslate(touchView.getLeft(), touchView.getTop());
                touchView = (View)touchView.getParent();
            }
            sMatrix.postTranslate(touchScrollX, -touchView.getScrollY());
            sMatrix.invert(Utilities.sInverseMatrix);
            Utilities.sPoint[0] = coord[0];
            Utilities.sPoint[1] = coord[1];
            Utilities.sInverseMatrix.mapPoints(Utilities.sPoint);
            coord[1] = Math.round(Utilities.sPoint[1]);
        }
    }
    
    /**
     * Hit test in view's local coordinates, widened by slop on every side, with right and bottom
     * edges exclusive. Example: a 100 px wide view with slop 10 accepts x from -10 up to but not
     * including 110.
     */
    public static boolean pointInView(final View view, final float x, final float y, final float slop) {
        return x >= -slop && y >= -slop && x < view.getWidth() + slop && y < view.getHeight() + slop;
    }
    
    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is multiplied by the display density and
     * rounded: 24 dp at density 2.75 gives 66 px.
     */
    public static int pxFromDp(final float dp, final DisplayMetrics displayMetrics) {
        return Math.round(TypedValue.applyDimension(1, dp, displayMetrics));
    }
    
    /**
     * Returns bitmap itself when it already has the initStatics icon size; otherwise redraws it
     * through createIconBitmap at that size. Java monitors are reentrant, so createIconBitmap
     * taking the sCanvas lock again does not block.
     */
    static Bitmap resampleIconBitmap(final Launcher launcher, final Bitmap bitmap) {
        synchronized (Utilities.sCanvas) {
            if (Utilities.sIconWidth == -1) {
                initStatics(launcher);
            }
            if (bitmap.getWidth() == Utilities.sIconWidth && bitmap.getHeight() == Utilities.sIconHeight) {
                return bitmap;
            }
            final Resources resources = launcher.getResources();
            return createIconBitmap(new BitmapDrawable(resources, bitmap), launcher);
        }
    }
    
    /**
     * Sends an event of the given type, initialised from the view and carrying text as an extra
     * entry, only while accessibility is enabled.
     */
    public static void sendCustomAccessibilityEvent(final View view, final int type, final String text) {
        final AccessibilityManager accessibilityManager = (AccessibilityManager)view.getContext().getSystemService("accessibility");
        if (accessibilityManager.isEnabled()) {
            final AccessibilityEvent obtain = AccessibilityEvent.obtain(type);
            view.onInitializeAccessibilityEvent(obtain);
            obtain.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(obtain);
        }
    }
    
    /**
     * Colours the status bar: from API 21 through the window's status bar colour, earlier by
     * placing a coloured view of the bar's height at the top of the content view.
     */
    public static void setStatusColor(final Activity activity, final int statusBarColor) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                final Window window = activity.getWindow();
                final ViewGroup viewGroup = (ViewGroup)activity.findViewById(android.R.id.content);
                // Content is pushed down by the status bar height, and a coloured view of that
                // height is inserted at index 0. If that view already exists, it is only recoloured.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                final int statusBarHeight = getStatusBarHeight(activity);
                final View child = viewGroup.getChildAt(0);
                if (child != null) {
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)child.getLayoutParams();
                    // Only a first child whose top margin is still below the bar height, and which
                    // is not itself the inserted bar, is shifted down, by the bar height minus 1
                    // px; e.g. a 72 px bar and margin 0 give 71. A later call finds the inserted
                    // bar at index 0, whose height equals the bar height, and skips the shift.
                    if (layoutParams != null && layoutParams.topMargin < statusBarHeight && layoutParams.height != statusBarHeight) {
                        ViewCompat.setFitsSystemWindows(child, false);
                        layoutParams.topMargin = statusBarHeight - 1 + layoutParams.topMargin;
                        child.setLayoutParams(layoutParams);
                    }
                }
                final View child2 = viewGroup.getChildAt(0);
                if (child2 != null && child2.getLayoutParams() != null && child2.getLayoutParams().height == statusBarHeight) {
                    child2.setBackgroundColor(statusBarColor);
                    return;
                }
                final View view = new View(activity);
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the inserted bar spans the full
                // width.
                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, statusBarHeight);
                view.setBackgroundColor(statusBarColor);
                viewGroup.addView(view, 0, params);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (Build.VERSION.SDK_INT >= 21) {
            try {
                final Window window2 = activity.getWindow();
                // This clears translucent status and navigation, then sets
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor requires.
                window2.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window2.setStatusBarColor(statusBarColor);
            }
            catch (Exception | NoSuchMethodError ex2) {}
        }
    }
    
    /**
     * Measures an icon for the mask styles and returns ratio and scale. ratio is the shorter over
     * the longer axis's opaque count, or 0.819 when either axis covers less than 78.2%, which lies
     * below the 0.83 threshold callers use for the 75% rendering. scale is width over the opaque
     * extent times 0.908: a full 100 px square gives 1.0 and 0.908, an 88 px extent gives ≈ 1.032.
     * The bitmap must be at least as tall as it is wide.
     */
    public static float[] shouldAddMask(final Bitmap bitmap) {
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        int horizontalCount = 0;
        int verticalCount = 0;
        for (int i = 0; i < width; ++i) {
            final int rowPixel = bitmap.getPixel(i, height / 2);
            if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                ++horizontalCount;
            }
            final int columnPixel = bitmap.getPixel(width / 2, i);
            if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                ++verticalCount;
            }
        }
        float ratio;
        if (Math.min(horizontalCount * 1.0f / width, verticalCount * 1.0f / height) < 0.782) {
            ratio = 0.819f;
        }
        else {
            ratio = Math.min(horizontalCount, verticalCount) * 1.0f / Math.max(horizontalCount, verticalCount);
        }
        return new float[] { ratio, width * 1.0f / Math.min(horizontalCount, verticalCount) * 0.908f };
    }
    
    /**
     * Takes the smaller of the two scales, capped at 1, and trims each axis whose scale exceeds it
     * equally on both sides, returning that smaller scale. Example: a 100×100 rect with scaleX 0.8
     * and scaleY 0.5 returns 0.5 and trims 100 × 0.3 × 0.5 = 15 px from left and right, leaving
     * 70×100. With both scales at 1 or more it returns 1 and leaves rect alone.
     */
    public static float shrinkRect(final Rect rect, final float scaleX, final float scaleY) {
        final float min = Math.min(Math.min(scaleX, scaleY), 1.0f);
        if (min < 1.0f) {
            final int dx = (int)(rect.width() * (scaleX - min) * 0.5f);
            rect.left += dx;
            rect.right -= dx;
            final int dy = (int)(rect.height() * (scaleY - min) * 0.5f);
            rect.top += dy;
            rect.bottom -= dy;
        }
        return min;
    }
    
    /**
     * Replaces the match with group 1, which drops leading characters matched by \s or
     * \p{javaSpaceChar}; the latter also covers Unicode spaces such as the no-break space. A null
     * input gives null.
     */
    public static String trim(final CharSequence charSequence) {
        if (charSequence == null) {
            return null;
        }
        return Utilities.sTrimPattern.matcher(charSequence).replaceAll("$1");
    }
    
    /**
     * Wraps charSequence so that, from API 21, text-to-speech reads ttsText; below 21 the copy
     * carries no span.
     */
    public static SpannableString wrapForTts(final String ttsText, final CharSequence charSequence) {
        final SpannableString spannableString = new SpannableString(charSequence);
        if (Build.VERSION.SDK_INT >= 21) {
            // The spoken text replaces the whole display text for TTS.
            spannableString.setSpan(new TtsSpan.TextBuilder(ttsText).build(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
    
    /**
     * Number of checkPackageAndExit calls so far; the package comparison starts on the third.
     */
    static int S_COUNT;
    /**
     * True until checkPackageAndExit has run its package comparison once.
     */
    static boolean abxFlag;
    /**
     * Scale that IconNormalizer reports for the current style's path; -1 means not measured yet.
     */
    private static float adapterScale;
    /**
     * The 95% base that createWallpaperAdapterBitmap cuts icons with; it is built there together
     * with sBackgroundIconBelow, and useIconStyle clears both.
     */
    private static BitmapDrawable sBackgroundIconBelowScale;
    
    static {
        ATLEAST_T = (Build.VERSION.SDK_INT >= 33);
        ATLEAST_S = (Build.VERSION.SDK_INT >= 31);
        ATLEAST_R = (Build.VERSION.SDK_INT >= 30);
        ATLEAST_P = (Build.VERSION.SDK_INT >= 28);
        ATLEAST_LOLLIPOP = (Build.VERSION.SDK_INT >= 21);
        ATLEAST_KITKAT = true;
        ATLEAST_JB_MR1 = true;
        ATLEAST_JB_MR2 = true;
        // Group 1 is everything after the leading run of \s and \p{javaSpaceChar} characters.
        sTrimPattern = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
        sLoc0 = new int[2];
        sLoc1 = new int[2];
        sPoint = new float[2];
        sMatrix = new Matrix();
        sInverseMatrix = new Matrix();
        // -1 marks the icon sizes as not yet initialised; initStatics replaces them.
        Utilities.sIconWidth = -1;
        Utilities.sIconHeight = -1;
        Utilities.sIconTextureWidth = -1;
        Utilities.sIconTextureHeight = -1;
        sBlurPaint = new Paint();
        sGlowColorPressedPaint = new Paint();
        sGlowColorFocusedPaint = new Paint();
        sDisabledPaint = new Paint();
        sCanvas = new Canvas();
        sOldBounds = new Rect();
        IS_GS8_LAUNCHER = TextUtils.equals("com.welrovan.s20.galaxys.launcher", "com.welrovan.oreo");
        IS_GN8_LAUNCHER = TextUtils.equals("launcher.launcher.note", "com.welrovan.oreo");
        IS_P_LAUNCHER = TextUtils.equals("com.welrovan.plauncher", "com.welrovan.oreo");
        IS_O_LAUNCHER = TextUtils.equals("com.welrovan.oreo", "com.welrovan.oreo");
        IS_RR_LAUNCHER = TextUtils.equals("com.welrovan.android13", "com.welrovan.oreo");
        IS_PARALLAX_LAUNCHER = TextUtils.equals("com.welrovan.parallax", "com.welrovan.oreo");
        ATLEAST_O_MR1 = (Build.VERSION.SDK_INT >= 27);
        ATLEAST_OREO = (Build.VERSION.SDK_INT >= 26);
        ATLEAST_NOUGAT_MR1 = (Build.VERSION.SDK_INT >= 25);
        ATLEAST_NOUGAT = (Build.VERSION.SDK_INT >= 24);
        ATLEAST_MARSHMALLOW = (Build.VERSION.SDK_INT >= 23);
        ATLEAST_LOLLIPOP_MR1 = (Build.VERSION.SDK_INT >= 22);
        IS_DEBUG_DEVICE = Build.TYPE.toLowerCase().contains("debug");
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Core size is processors + 1 and maximum 2 × processors + 1, with a 1 s keep-alive and an
        // unbounded queue; e.g. 4 processors give 5 core and 9 maximum threads.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(availableProcessors + 1, availableProcessors * 2 + 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        MAIN_EXECUTOR = new LooperExecutor(Looper.getMainLooper());
        Utilities.mLastStatusDark = false;
        Utilities.S_COUNT = 0;
        // Arms the one-time package comparison in checkPackageAndExit.
        Utilities.abxFlag = true;
        // Starts unmeasured, the same state useIconStyle restores.
        Utilities.adapterScale = -1.0f;
        Utilities.sBackgroundIconBelowScale = null;
    }
}
