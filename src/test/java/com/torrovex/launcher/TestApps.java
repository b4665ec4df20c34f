/*
 * Installs, removes and announces fake launchable apps in Robolectric's package manager. Install
 * registers a package and one exported MainActivity with a label, a fixed icon resource id and a
 * MAIN/LAUNCHER intent filter. Unless the colour is 0, it also binds a solid 192 px square
 * drawable to that id. Uninstall and broadcast undo and announce changes, installAll turns a
 * compact spec string into install calls, and findByText finds a view by its label.
 */
package com.torrovex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.shadows.ShadowPackageManager;

/** Installs and removes apps with one launchable activity in Robolectric's package manager. */
public final class TestApps {
    /**
     * One resource id shared by every fake app; each package maps it to its own drawable.
     */
    private static final int ICON = 0x7f0a0001;

    private TestApps() {
    }

    /** Installs com.example.<label>; a colour of 0 gives an icon resource that can't be loaded. */
    public static ComponentName install(Context ctx, String label, int color) {
        // The package comes from the lower-cased label: "Mail" gives com.example.mail and the
        // component com.example.mail.MainActivity.
        return install(ctx, label, "com.example." + label.toLowerCase(), color);
    }

    /** Installs the app under that package name. */
    public static ComponentName install(Context ctx, String label, String pkg, int color) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        ShadowPackageManager spm = shadowOf(ctx.getPackageManager());
        spm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".MainActivity");
        // Fetches or creates the activity record, then writes it back so the label, icon and
        // exported flag reach the package manager.
        ActivityInfo act = spm.addActivityIfNotPresent(cn);
        act.nonLocalizedLabel = label;
        act.icon = ICON;
        act.exported = true;
        spm.addOrUpdateActivity(act);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without this filter the activity would not match a MAIN/LAUNCHER query, which is how
        // launchable apps are found.
        spm.addIntentFilterForActivity(cn, filter);
        // A colour of 0 skips the drawable, so loading the icon id fails.
        if (color != 0) {
            GradientDrawable icon = new GradientDrawable();
            icon.setColor(color);
            icon.setSize(192, 192);
            spm.addDrawableResolution(pkg, ICON, icon);
        }
        return cn;
    }

    public static void uninstall(Context ctx, String label) {
        // Rebuilds the default com.example name from the label, so it removes only apps installed
        // under that name.
        String pkg = "com.example." + label.toLowerCase();
        ShadowPackageManager spm = shadowOf(ctx.getPackageManager());
        // The activity is removed before its package.
        spm.removeActivity(new ComponentName(pkg, pkg + ".MainActivity"));
        spm.removePackage(pkg);
    }

    public static void broadcast(Context ctx, String action, String pkg, boolean replacing) {
        // The data URI takes the form package:<pkg>, as the platform's package broadcasts do;
        // EXTRA_REPLACING marks one half of an update.
        ctx.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
        // Receivers run on the main looper, so draining it makes the broadcast's effects visible
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs apps given as "Label:#RRGGBB;Label2:none;Label3@com.package.name:#RRGGBB..." (none: an icon that
     * can't be loaded; @ gives the package, else com.example.label).
     */
    public static void installAll(Context ctx, String spec) {
        for (String item : spec.split(";")) {
            String[] parts = item.trim().split(":");
            // Skips empty items, such as the one after a trailing semicolon.
            if (parts[0].isEmpty()) continue;
            String[] name = parts[0].split("@");
            // A missing colour or "none" maps to 0 and so to an unloadable icon; any other text
            // goes through Color.parseColor.
            install(ctx, name[0], name.length > 1 ? name[1] : "com.example." + name[0].toLowerCase(),
                    parts.length < 2 || "none".equals(parts[1]) ? 0 : android.graphics.Color.parseColor(parts[1]));
        }
    }

    /** The first view under root, depth first, whose text or content description is that label. */
    public static android.view.View findByText(android.view.View v, String label) {
        // Matches text for TextViews, or content description for any view; && binds tighter than
        // ||.
        if (v instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) v).getText())
                || v.getContentDescription() != null && label.contentEquals(v.getContentDescription())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findByText(((android.view.ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        // Null when nothing under the view matches.
        return null;
    }
}
