/*
 * Collects static helpers for styling system bars and windows, rendering launcher icons, starting
 * activities and releasing input-method references. Icon rendering depends on initResources, which
 * fills the shared icon sizes and paints from the app_icon_size dimension. renderDrawableToBitmap
 * calls initResources on first use, while the width is still -1. The scratch canvas and rect are
 * shared between calls, so rendering holds the canvas lock. The other helpers keep no state and
 * guard version-specific calls with SDK checks or by catching and ignoring exceptions.
 */
package app.launcher.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.welrovan.oreo.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public final class SystemUiUtils {
    /**
     * Each flag is computed once, at class load, from the running SDK level, so callers can branch
     * without repeating the comparison.
     */
    public static final boolean isAndroid13OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    public static final boolean isAndroid12OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean isAndroid9OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean isAndroid8OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean isAndroid6OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean isAndroid51OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean isAndroid5OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean supportsStatusBarFlags = true;
    public static final boolean supportsBlurEffects = true;

    /**
     * Stays -1 until initResources runs; renderDrawableToBitmap uses this value to decide whether
     * to initialize.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    /**
     * Size of the bitmap that renderDrawableToBitmap allocates; initResources sets it to the same
     * value as the icon box, so the scaling step only ever shrinks one side inside a square.
     */
    public static int iconBitmapWidth = -1;
    public static int iconBitmapHeight = -1;
    private static final Paint blurPaint = new Paint();
    private static final Paint accentPaint = new Paint();
    private static final Paint highlightPaint = new Paint();
    private static final Paint desaturatedPaint = new Paint();
    private static final Rect scratchRect = new Rect();
    /**
     * Used only inside renderDrawableToBitmap, while holding the lock on this same object.
     */
    private static final Canvas scratchCanvas = new Canvas();

    static {
        Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
        // Clears dithering and turns on bitmap filtering for every draw through the scratch
        // canvas, which smooths scaled icons.
        scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        new Matrix();
        new Matrix();
        new Rect();
    }

    /**
     * Switches the status bar to dark icons, using MIUI's private window flag
     * when available and the platform light status bar flag otherwise.
     */
    public static void enableDarkStatusBarIcons(Activity activity) {
        boolean success = false;
        Window wnd = activity.getWindow();
        if (wnd != null) {
            Class<?> clazz = wnd.getClass();
            // The reflective path works only where the window class has setExtraFlags and the
            // vendor LayoutParams class exists; any failed lookup throws, leaves success false and
            // falls through to the platform flag.
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(wnd, darkModeFlag, darkModeFlag);
                // Makes the window draw its own status bar background without translucency, so the
                // dark icons sit on the window's color.
                wnd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                wnd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                wnd.getDecorView().setSystemUiVisibility(0x00002000);
                success = true;
            } catch (Exception ignored) {
            }
        }
        // Below API 23 the platform has no light status bar flag, so nothing changes there when
        // the reflective path failed.
        if (!success && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces every other visibility flag on the decor view rather than adding to
            // them.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * The runtime overlay check only exists from API 23, so older versions return true without
     * asking Settings.
     */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Draws the drawable centered into a new icon-sized bitmap.
     * @return The bitmap, or null if it could not be allocated.
     */
    public static Bitmap renderDrawableToBitmap(Context context, Drawable icon) {
        synchronized (scratchCanvas) {
            // Initialization happens under the canvas lock, so concurrent first calls through this
            // method set up the sizes only once.
            if (iconWidth == -1) initResources(context);
            int width = iconWidth;
            int height = iconHeight;

            // A PaintDrawable gets the icon box as its intrinsic size, so the ratio step below
            // sees a square and draws it at full size.
            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();

            // Drawables that report no intrinsic size (zero or negative) skip scaling and fill the
            // whole icon box.
            if (sourceWidth > 0 && sourceHeight > 0) {
                // Scale the icon proportionally to the icon dimensions
                final float ratio = (float) sourceWidth / sourceHeight;
                // With a 48-pixel box, a 200x100 source gives ratio 2.0, so height becomes 24 and
                // width stays 48; a 100x200 source gives ratio 0.5 and width 24; a square source
                // stays 48x48.
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
            }

            final int bitmapWidth = iconBitmapWidth;
            final int bitmapHeight = iconBitmapHeight;

            Bitmap b = null;
            try {
                // An Error from allocation, such as running out of memory, is swallowed and leaves
                // b null, which the method then returns.
                b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            } catch (Error ignored) { }
            Canvas canvas = scratchCanvas;
            canvas.setBitmap(b);

            // Centers the scaled icon: in a 48-pixel bitmap, a 24-pixel-high icon gets y = (48 -
            // 24) / 2 = 12.
            int x = (bitmapWidth - width) / 2;
            int y = (bitmapHeight - height) / 2;

            try {
                Rect bounds = scratchRect;
                // The drawable's own bounds are saved and put back after drawing, because the same
                // drawable may be shown elsewhere with other bounds.
                bounds.set(icon.getBounds());
                icon.setBounds(x, y, x+width, y+height);
                canvas.save();
                canvas.scale(1.0f, 1.0f, bitmapWidth / 2, bitmapHeight / 2);
                icon.draw(canvas);
                canvas.restore();
                icon.setBounds(bounds);
                // Detaches the new bitmap, so the shared canvas no longer refers to it once the
                // call returns.
                canvas.setBitmap(null);
            }
            catch (Exception ignored) { }
            return b;
        }
    }

    public static int getStatusBarHeight(Context context) {

        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return result;
    }

    public static void setImmersiveWindow(Window window) {
        try {
            View decorView = window.getDecorView();
            // LAYOUT_STABLE and LAYOUT_FULLSCREEN let content lay out behind the status bar, and
            // FULLSCREEN hides it; they are ORed into the current visibility so that other flags
            // are kept.
            int sysFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | sysFlags);

            // Short-edges mode lets the window extend into a display cutout on API 28 and later.
            if(isAndroid9OrLater) {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception ignored) { }
    }

    public static void applyCutoutMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Passing the attributes back through setAttributes applies the change to the window;
            // below API 28 the method does nothing.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Must run before renderDrawableToBitmap reads the icon sizes; all four size fields get the
     * app_icon_size dimension in pixels, truncated to an int.
     */
    public static void initResources(Context context) {
        Resources res = context.getResources();
        float density = res.getDisplayMetrics().density;

        int size = (int) res.getDimension(R.dimen.app_icon_size);
        iconHeight = iconWidth = iconBitmapHeight = iconBitmapWidth = size;
        // The blur radius scales with screen density: at density 2.0 it is 10 pixels.
        blurPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));
        accentPaint.setColor(0xFFFFC300);
        highlightPaint.setColor(0xFFFF8E00);

        final ColorMatrix desaturate = new ColorMatrix();
        // Saturation 0.2 keeps a fifth of the color, and alpha 0x88 is 136 of 255, giving a faded,
        // grayish paint.
        desaturate.setSaturation(0.2f);
        desaturatedPaint.setColorFilter(new ColorMatrixColorFilter(desaturate));
        desaturatedPaint.setAlpha(0x88);
    }

    /**
     * Converts density-independent pixels to whole pixels: 16 dip at density 1.5 gives 24.
     */
    public static int dipToPx(float dip, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, metrics));
    }

    /**
     * Tries the resolved component first, then a system chooser with an empty title; returns false
     * only when both starts fail or throw.
     */
    public static boolean startActivitySafely(@NonNull Context context, @NonNull Intent intent) {
        boolean success = false;
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null) {
            // The resolved component is written into the caller's intent, so if this start throws,
            // the chooser wraps an explicit intent.
            intent.setComponent(cn);
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        if (!success) {
            intent = Intent.createChooser(intent, "");
            try {
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /** Drops the input method manager's hold on a closing activity's views, so the activity can be freed. */
    public static void fixInputMethodLeak(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each private field is read by reflection; a name that does not exist on this platform
        // version, or that cannot be accessed, throws and is skipped.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                // Only views belonging to the given context are cleared, so references held for
                // other windows stay in place.
                if (view instanceof View && ((View) view).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
