/*
 * Turns drawables into square bitmaps whose side is the device profile's iconBitmapSize. The
 * badged path first asks IconNormalizer for a scale that brings the icon's opaque part to the
 * common fill. It then draws the icon at that scale and, for a user other than this process's,
 * adds the platform's user badge. The shortcut path loads a drawable from the named package's
 * resources at the screen density and sends it through the badged path with no user.
 */
package com.torrovex.launcher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

import com.torrovex.launcher.LauncherAppState;

public final class LauncherIcons {
    /**
     * Only static helpers; never instantiated.
     */
    private LauncherIcons() {
    }

    /** The icon normalised to the common visual size, with the work-profile badge for another user. */
    public static Bitmap createBadgedIconBitmap(Drawable icon, UserHandle user, Context context) {
        // Only the scale is wanted, so no bounds are passed. The scale never exceeds 1, so icons
        // are only shrunk: a 40 px wide opaque part in the 64 px box gives min(1, 0.9*64/40) = 1,
        // while a full 64 px one gives 0.9.
        float scale = IconNormalizer.getInstance(context).getScale(icon, null);
        Bitmap bitmap = createIconBitmap(scale, context, icon);
        // A null user is treated like the current user and gets no badge.
        if (user != null && !Process.myUserHandle().equals(user)) {
            Drawable badged = context.getPackageManager().getUserBadgedIcon(new BitmapDrawable(context.getResources(), bitmap), user);
            // A bitmap-backed result is used as is; any other drawable is redrawn at scale 1, so
            // the normalising scale already in the bitmap is not applied twice.
            if (badged instanceof BitmapDrawable) {
                return ((BitmapDrawable) badged).getBitmap();
            }
            return createIconBitmap(1f, context, badged);
        }
        return bitmap;
    }

    /** The drawable drawn into an icon-sized bitmap, scaled about its centre. */
    public static Bitmap createIconBitmap(float scale, Context context, Drawable icon) {
        int size = LauncherAppState.getIDP(context).iconBitmapSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling about the centre keeps the shrunk icon centred: at 0.9 on a 100 px bitmap it
        // leaves a 5 px margin on every side.
        canvas.scale(scale, scale, size / 2f, size / 2f);
        // The bounds fill the whole bitmap; only the canvas transform does the shrinking.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    /** The icon a shortcut names by resource, or null when its package or resource is missing. */
    public static Bitmap createIconBitmap(Intent.ShortcutIconResource iconRes, Context context) {
        if (iconRes == null) {
            return null;
        }
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(iconRes.packageName);
            // With null type and package, resourceName must be the fully qualified resource name;
            // 0 means it was not found.
            int id = resources.getIdentifier(iconRes.resourceName, null, null);
            Drawable icon = id == 0 ? null : resources.getDrawableForDensity(id, context.getResources().getDisplayMetrics().densityDpi);
            return icon == null ? null : createBadgedIconBitmap(icon, null, context);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }
}
