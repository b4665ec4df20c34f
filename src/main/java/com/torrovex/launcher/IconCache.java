package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.DisplayMetrics;

import com.torrovex.launcher.graphics.LauncherIcons;
import com.torrovex.launcher.theme.LauncherThemeUtil;

import java.util.HashMap;

import m2.AppInfoStore;

import app.icon.theme.IconThemeLoader;
import app.util.AppUtils;
import iconshape.IconShape;
import iconshape.IconShaper;

/**
 * Labels and icons of the launchable activities, drawn in the icon style of the chosen icon theme
 * (LauncherThemeUtil) and, for the built-in theme, the icon shape chosen in the settings; an icon pack or a
 * downloaded theme makes them through its IconThemeLoader.
 */
public class IconCache {
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, Bitmap> mCache = new HashMap<>();
    /** The icon pack or downloaded theme in use, loaded on first need after each clear. */
    private IconThemeLoader mThemeLoader;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    /** Forgets every icon, so the next load draws them again in the current style. */
    public synchronized void clear() {
        mCache.clear();
        mThemeLoader = null;
    }

    /** Fills the app's title and icon from its activity; an icon that can't be loaded gives the default icon. */
    public synchronized void getTitleAndIcon(AppInfo app) {
        ActivityInfo info = null;
        try {
            info = mPackageManager.getActivityInfo(app.componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Removed meanwhile: the default label and icon stand in.
        }
        app.title = info == null ? app.componentName.getClassName() : info.loadLabel(mPackageManager);
        Bitmap icon = mCache.get(app.componentName);
        if (icon == null) {
            Drawable drawable = null;
            try {
                drawable = info == null ? null : info.loadIcon(mPackageManager);
            } catch (Resources.NotFoundException e) {
                drawable = null;
            }
            if (drawable == null) {
                drawable = getFullResDefaultActivityIcon();
            }
            icon = styleIcon(app.componentName, LauncherIcons.createBadgedIconBitmap(drawable, Process.myUserHandle(), mContext));
            mCache.put(app.componentName, icon);
        }
        app.iconBitmap = icon;
        // a label and icon given in the icon editor stand over the app's own
        AppInfoStore.Info edited = AppInfoStore.getInstance(mContext).getInfo(
                app.componentName.getPackageName(), app.componentName.getClassName());
        if (edited != null) {
            app.title = edited.title;
            if (edited.icon != null) {
                app.iconBitmap = edited.icon;
            }
        }
    }

    /** The activity's icon in the current style; null when the activity is gone. */
    public synchronized Bitmap getThemeIconFromIconCache(ComponentName cn) {
        if (cn == null) {
            return null;
        }
        try {
            mPackageManager.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        AppInfo app = new AppInfo();
        app.componentName = cn;
        getTitleAndIcon(app);
        return mCache.get(cn);
    }

    /** The colour that shaped icons are drawn on (the search bar takes it for the icon themes that have one). */
    public int getColorBg() {
        return Color.WHITE;
    }

    public Drawable getFullResDefaultActivityIcon() {
        return Resources.getSystem().getDrawableForDensity(android.R.drawable.sym_def_app_icon, DisplayMetrics.DENSITY_XXXHIGH);
    }

    /** The icon in the style of the current icon theme: its mask, base and shape. */
    Bitmap styleIcon(ComponentName cn, Bitmap icon) {
        String theme = LauncherThemeUtil.getThemePackageName(mContext, false);
        IconShape shape = AppUtils.getIconShape(mContext);
        Utilities.useIconStyle(theme + ":" + shape);
        switch (theme.startsWith(LauncherThemeUtil.DEFAULT_THEME) ? theme.substring(LauncherThemeUtil.DEFAULT_THEME.length()) : theme) {
            case "":
                return shape == null ? icon : Utilities.createWallpaperAdapterBitmap(icon, null, false, mContext,
                        new IconShaper(mContext, icon.getWidth()), getColorBg(), 0, shape.createPath(), 0);
            case ".round":
                return Utilities.addN1Style(mContext, icon);
            case ".s8":
                return Utilities.addS8Style(mContext, icon, false);
            case ".square":
                return Utilities.addSquareStyle(mContext, icon);
            case ".teardrop":
                return Utilities.addTeardropStyle(mContext, icon);
            case ".emui":
                return Utilities.addHuaWeiStyle(mContext, icon);
            case ".ios":
                return Utilities.addIOSStyle(mContext, icon);
            case ".mi":
                return Utilities.addSquareRoundBitmap(mContext, icon);
            case ".squircle":
                return Utilities.addSquareOrSquircleOrTearDropStyle(mContext, icon, new IconShaper(mContext, icon.getWidth()));
            default:
                return themeIcon(theme, cn, icon);
        }
    }

    /**
     * The icon that the icon pack or downloaded theme makes: its own drawable for the app where it maps
     * one, else the app's icon scaled onto its back image, cut by its mask, under its upon image.
     */
    private Bitmap themeIcon(String theme, ComponentName cn, Bitmap icon) {
        if (mThemeLoader == null || !theme.equals(mThemeLoader.getThemePackageName())) {
            mThemeLoader = new IconThemeLoader();
            mThemeLoader.loadTheme(mContext, theme);
        }
        String name = mThemeLoader.getDrawableName(cn.toString());
        Drawable mapped = name == null ? null : mThemeLoader.getThemeDrawable(name);
        if (mapped != null) {
            return LauncherIcons.createBadgedIconBitmap(mapped, Process.myUserHandle(), mContext);
        }
        Drawable back = mThemeLoader.getIconBackgroundDrawable(cn.toString());
        if (back == null) {
            return icon;
        }
        Drawable upon = mThemeLoader.getUponDrawable(cn.toString());
        Drawable mask = mThemeLoader.getMaskDrawable();
        return IconThemeLoader.mergeBitmap(LauncherIcons.createIconBitmap(1f, mContext, back), icon,
                upon == null ? null : LauncherIcons.createIconBitmap(1f, mContext, upon),
                mask == null ? null : LauncherIcons.createIconBitmap(1f, mContext, mask), mThemeLoader.getScale());
    }
}
