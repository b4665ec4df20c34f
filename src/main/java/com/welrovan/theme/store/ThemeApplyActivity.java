/*
 * Shows a detail screen for one theme described by the ThemeInfo in the launching intent, and
 * offers like, delete and apply actions for it. onCreate reads the intent, computes preview sizes,
 * then fills the preview through addPreviewView and applyPreviewImage, and registers a receiver
 * that closes the applying dialog. Previews come from one of three sources: the resources of an
 * installed theme package, a remote URL loaded with Glide for zip themes, or drawables bundled in
 * this app for built-in package names. Applying works by broadcasts limited to this app's own
 * package. The icon-shape fields carry a shape chosen in a result-returning screen into those
 * broadcasts and into the check made before leaving.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.prefs.CommonUtils;
import rating.ExitConfirmDialog;
import display.ScreenMetrics;
import app.icon.theme.IconThemeLoader;
import model.ThemeInfo;
import prefs.PreferenceStore;
import app.preview.ThemePreviewDrawable;
import app.launcher.support.ThemeRequest;
import app.wallpaper.AppInitializer;
import app.wallpaper.BitmapLoader;
import util.BlurUtils;
import app.wallpaper.DimenUtils;
import app.wallpaper.ThemeApplyDialog;
import app.wallpaper.ToastUtils;

/**
 * Acts as its own click listener for the finish, apply and delete views, and as a global layout
 * listener on the content frame; onDestroy removes that layout listener again.
 */
public class ThemeApplyActivity extends AppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Fallback drawable names, tried in this order when a theme package has no theme_preview1
     * string. loadPreviewBitmap loops over indexes 0 to 4, which covers every entry.
     */
    public static final String[] PREVIEW_NAMES = {"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    /**
     * Read once from the extra_color_wallpaper extra. When true, onCreate shows the color
     * wallpaper container and hides the picture container.
     */
    public boolean isColorWallpaper;
    public ThemeInfo themeData;
    /**
     * Liked state is loaded from IconThemeLoader under the theme name for themes with a source,
     * and under the package name otherwise. It is copied into themeData.liked.
     */
    boolean isLiked;
    int likeNum; // 主题喜爱数
    ImageView loveIcon;
    TextView likeNumText;
    /**
     * Index passed in by the caller and sent back in the uninstall and apply broadcasts; it is 0
     * when the extra is absent.
     */
    int position;
    public ImageView previewImage;
    public ImageView deleteButton;
    private Button changeIconShapeButton;
    /**
     * Shape in use, read from preferences in onResume once the theme is applied. The back and
     * finish handlers compare it with selectedIconShape to decide whether to ask before leaving.
     */
    String currentIconShape = "";
    /**
     * Shape picked in the request 414 result. It starts as an empty string and is set to null
     * after a zip apply.
     */
    private String selectedIconShape = "";
    /**
     * Boxed fill-all flag that goes with the chosen shape; it stays null until a 414 result
     * arrives.
     */
    private Boolean fillAllIconShape;
    /**
     * Gate for onGlobalLayout. It stays false until refresh sets it, so layout passes before then
     * leave the preview size as addPreviewView set it.
     */
    boolean layoutReady = false;
    private RelativeLayout downloadRoot;
    private MaterialCheckBox applyWallpaperCheckBox;
    private LinearLayout picContainer;
    private TextView themeNameText;
    private TextView titleText;
    private TextView downloadButton;
    /**
     * Non-null from the moment applyTheme shows the dialog until dismissApplyingDialog clears it;
     * while it is set, back presses are swallowed.
     */
    private ThemeApplyDialog applyingDialog;
    private View finishIcon;
    private LinearLayout likeLayout;
    /**
     * previewWidth is 52% of contentWidth. Both values size the preview view and are passed to
     * BitmapLoader.decodeResource.
     */
    private int previewWidth;
    private int contentWidth;
    /**
     * Maps each package to a one-slot array that holds a decoded preview or an app icon bitmap.
     * The slot is created before decoding, so an entry exists even when the decode yields null.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    /**
     * Packages whose cache slot holds an app icon rather than a preview. applyPreviewImage shows
     * those centered on a flat color instead of stretched.
     */
    private ArrayList<String> loadedPackageNames;
    private PackageManager packageManager;
    /**
     * Fill color for the flat background behind icon-style previews. It comes from the
     * theme_icon_bg_color extra, with a fixed default.
     */
    private int iconBgColor;
    /**
     * Shown when neither a preview nor an icon is available, and used as Glide's placeholder while
     * a URL loads.
     */
    private ThemePreviewDrawable placeholderDrawable;
    private BroadcastReceiver applyFinishReceiver;
    private View previewItemView;
    private FrameLayout contentFrame;
    /**
     * Two-pass flag for the installed-package apply loop. It turns true after the package
     * wallpaper is set, which makes the next applyWallpaperFromPackage call return false so that
     * the apply broadcast goes out.
     */
    private boolean isWaitingForTheme = false;
    /**
     * confirmShown stops the exit confirmation from appearing twice and is also set after an
     * apply. canConfirm must be true for the dialog to appear and is cleared when the dialog
     * shows.
     */
    boolean confirmShown = false, canConfirm = false;


    /**
     * Returns the preview for a package and decodes at most once per cache slot. On the first call
     * it builds a context for that package. If the package is not installed, it falls back to this
     * activity, so the same names are then looked up in this app's own resources.
     */
    private Bitmap loadPreviewBitmap(String pkgName) {
        Bitmap[] container = bitmapCache.get(pkgName);
        Context ctx = null;
        if (container == null) {
            try {
                ctx = createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                ctx = this;
            }
            if (ctx == null) {
                return null;
            }
            container = new Bitmap[1];
            bitmapCache.put(pkgName, container);
        }

        if (container[0] == null) {
            Resources res = ctx.getResources();

            int previewResId = 0;
            Resources rs = ctx.getResources();
            int id;
            // First choice is a string resource named theme_preview1 whose value names a drawable.
            // For example, a value of "cover" resolves the drawable named cover in the same
            // package. getIdentifier returns 0 for names it cannot find, hence the > 0 tests.
            if ((id = rs.getIdentifier("theme_preview1", "string", ctx.getPackageName())) > 0) {
                previewResId = rs.getIdentifier(rs.getString(id), "drawable", ctx.getPackageName());
            }

            // Otherwise PREVIEW_NAMES are tried in order, stopping at the first drawable that
            // exists. A package whose only match is a drawable named preview is found on the third
            // try, at index 2. If no name matches, previewResId stays 0.
            if (previewResId == 0) {
                for (int i = 0; i < 5; i++) {
                    previewResId = rs.getIdentifier(PREVIEW_NAMES[i], "drawable", ctx.getPackageName());
                    if (previewResId > 0) {
                        break;
                    }
                }
            }
            // The decode uses previewWidth and contentWidth, so it depends on the sizing done
            // earlier in onCreate.
            container[0] = BitmapLoader.decodeResource(res, previewResId, previewWidth, contentWidth);
        }
        return container[0];
    }

    /**
     * Chooses the preview source from themeData. Every branch that shows a preview or icon also
     * paints the blurred page backdrop, either through showBlurredBackground or
     * BlurUtils.blurInto. It writes into previewImage, so addPreviewView has to run first.
     */
    private void applyPreviewImage() {
        if (!themeData.hasZip) {
            Bitmap bitmap = loadPreviewBitmap(themeData.packageName);
            previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (bitmap != null) {
                // A package listed in loadedPackageNames has an app icon in its slot. The icon is
                // centered over a 200x800 bitmap filled with iconBgColor, and blurring a
                // single-color bitmap gives a backdrop of that same color.
                if (loadedPackageNames.contains(themeData.packageName)) {
                    previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    previewImage.setImageBitmap(bitmap);
                    int color = iconBgColor;
                    Bitmap bgBitmap = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
                    bgBitmap.eraseColor(color);
                    showBlurredBackground(bgBitmap);
                } else {
                    // A real preview is stretched to fill the view and is itself blurred to make
                    // the backdrop.
                    previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    previewImage.setImageBitmap(bitmap);
                    BlurUtils.blurInto(bitmap, downloadRoot);
                }
            } else {
                // 没有预览图时用应用图标代替
                if (packageManager != null) {
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager.getPackageInfo(themeData.packageName, 0);
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        if (applicationInfo != null) {
                            Drawable drawable = applicationInfo.loadIcon(packageManager);
                            if (drawable != null) {
                                previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                int color = iconBgColor;
                                Bitmap bgBitmap = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
                                bgBitmap.eraseColor(color);
                                showBlurredBackground(bgBitmap);
                                previewImage.setImageDrawable(drawable);
                                // Only a BitmapDrawable icon can be cached. Storing its bitmap and
                                // recording the package sends the next call into the
                                // loadedPackageNames branch above, without asking PackageManager
                                // again.
                                if (drawable instanceof BitmapDrawable) {
                                    bitmapCache.put(themeData.packageName, new Bitmap[]{((BitmapDrawable) drawable).getBitmap()});
                                    loadedPackageNames.add(themeData.packageName);
                                }
                            } else {
                                previewImage.setImageDrawable(placeholderDrawable);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    previewImage.setImageDrawable(placeholderDrawable);
                }
            }

        } else {
            // Zip themes that have a URL load it through Glide at high priority, with the
            // placeholder showing meanwhile. After the base class puts the loaded bitmap in the
            // view, the same bitmap drives the blurred backdrop.
            if (themeData.previewUrl != null) {
                String url = themeData.previewUrl;
                Glide.with(this).asBitmap().load(url).placeholder(placeholderDrawable)
                        .priority(Priority.HIGH).into(new BitmapImageViewTarget(previewImage) {
                    @Override
                    public final void onResourceReady(@NonNull Bitmap resourceBmp, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resourceBmp, transition);
                        showBlurredBackground(resourceBmp);
                    }
                });
            } else {
                // Built-in names that have a bundled preview in this app. Any other name reaches
                // the lookup below only if it is non-null and does not contain "launcher". For
                // such a name no case below matches and resId stays -1, so no image is set.
                if (!(TextUtils.equals("com.oro.launcher.Native", themeData.packageName) || TextUtils.equals("com.oro.launcher.o", themeData.packageName) ||
                        TextUtils.equals("com.oro.launcher.o.round", themeData.packageName) || TextUtils.equals("com.oro.launcher.o.teardrop", themeData.packageName) || TextUtils.equals("com.oro.launcher.o.s8", themeData.packageName) || TextUtils.equals("com.oro.launcher.o.s8_no_unity", themeData.packageName) || TextUtils.equals("com.oro.launcher.o.ios", themeData.packageName) || TextUtils.equals("com.oro.launcher.o.square", themeData.packageName) ||
                        TextUtils.equals("com.oro.launcher.color_theme", themeData.packageName) ||
                        TextUtils.equals("launcher.pie.launcher.AndroidP", themeData.packageName) ||
                        TextUtils.equals("launcher.pie.launcher.Native", themeData.packageName) ||
                        TextUtils.equals("launcher.pie.launcher.Android_ROUND", themeData.packageName) ||
                        TextUtils.equals("launcher.mi.launcher.v2.AndroidP", themeData.packageName) ||
                        TextUtils.equals("launcher.mi.launcher.v2.Native", themeData.packageName) ||
                        TextUtils.equals("launcher.mi.launcher.v2.Android_ROUND", themeData.packageName) ||
                        TextUtils.equals("launcher.mi.launcher.v2.Mi10", themeData.packageName) ||
                        TextUtils.equals("launcher.mi.launcher.v2.Mi10_UNBOUNDED", themeData.packageName) ||
                        TextUtils.equals(this.getPackageName() + ".love_biz", themeData.packageName) ||
                        TextUtils.equals(this.getPackageName() + ".love_simple", themeData.packageName) ||
                        TextUtils.equals(this.getPackageName() + ".love_color", themeData.packageName) ||
                        TextUtils.equals(this.getPackageName() + ".love_lux", themeData.packageName) ||
                        TextUtils.equals(this.getPackageName() + ".galaxy_star", themeData.packageName) ||
                        TextUtils.equals(this.getPackageName() + ".xz_aries", themeData.packageName) ||
                        TextUtils.equals(themeData.packageName, this.getPackageName() + ".galaxy") ||
                        TextUtils.equals(themeData.packageName, "launcher.mi.launcher.v2.Mi10_UNBOUNDED") ||
                        TextUtils.equals(themeData.packageName, "launcher.note10.launcher.Android_ROUND") ||
                        TextUtils.equals(themeData.packageName, "launcher.note10.launcher.Native") ||
                        TextUtils.equals(themeData.packageName, "launcher.note10.launcher.galaxy") ||
                        TextUtils.equals(themeData.packageName, "launcher.d3d.launcher.3dLive") ||
                        TextUtils.equals(themeData.packageName, "launcher.d3d.launcher.Native") ||
                        TextUtils.equals(themeData.packageName, "launcher.d3d.effect.launcher.3dLive") ||
                        TextUtils.equals(themeData.packageName, "launcher.d3d.effect.launcher.Native") ||
                        TextUtils.equals(themeData.packageName, getPackageName() + ".sy") ||
                        TextUtils.equals(themeData.packageName, getPackageName() + ".n4d") ||
                        TextUtils.equals(themeData.packageName, getPackageName() + ".gn8") ||
                        TextUtils.equals(themeData.packageName, getPackageName() + ".Native") ||
                        TextUtils.equals(themeData.packageName, "theme_winner") ||
                        TextUtils.equals(themeData.packageName, "com.oro.launcher.o.emui") ||
                        TextUtils.equals(themeData.packageName, "com.oro.launcher.wallpaper_adapter_native") ||
                        TextUtils.equals(themeData.packageName, "com.oro.launcher.wallpaper_adapter_circle") ||
                        TextUtils.equals(themeData.packageName, "com.oro.launcher.wallpaper_adapter_ios") ||
                        TextUtils.equals(themeData.packageName, "com.oro.launcher.wallpaper_adapter_samsung") ||
                        TextUtils.equals(themeData.packageName, "com.welrovan.theme.internal_13"))) {
                    // Unknown packages go on only when they are not launcher themes
                    String pkg = themeData.packageName;
                    // A null name stops here, which is why the string switch below never receives
                    // null.
                    if (pkg == null || pkg.contains("launcher")) {
                        return;
                    }
                }
                try {
                    // Bundled previews are stretched to fill the view.
                    previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    String packageName = themeData.packageName;
                    int launchFlag = -1;
                    // The lookup has two steps: the name maps to a small code, and the code picks
                    // a drawable name, so several variants can share one image. For example,
                    // launcher.pie.launcher.Android_ROUND maps to 9, which shares
                    // theme_preview_android_o_round with codes 8, 10 and 11. Names with no case
                    // keep -1.
                    switch (packageName) {
                        case "com.oro.launcher.Native":
                            launchFlag = 0;
                            break;
                        case "launcher.pie.launcher.Native":
                            launchFlag = 1;
                            break;
                        case "launcher.mi.launcher.v2.Native":
                            launchFlag = 2;
                            break;
                        case "launcher.note10.launcher.Native":
                            launchFlag = 3;
                            break;
                        case "launcher.d3d.launcher.Native":
                            launchFlag = 4;
                            break;
                        case "launcher.d3d.effect.launcher.Native":
                            launchFlag = 5;
                            break;
                        case "theme_winner":
                            launchFlag = 6;
                            break;
                        case "com.oro.launcher.o":
                            launchFlag = 7;
                            break;
                        case "com.oro.launcher.o.round":
                            launchFlag = 8;
                            break;
                        case "launcher.pie.launcher.Android_ROUND":
                            launchFlag = 9;
                            break;
                        case "launcher.mi.launcher.v2.Android_ROUND":
                            launchFlag = 10;
                            break;
                        case "launcher.note10.launcher.Android_ROUND":
                            launchFlag = 11;
                            break;
                        case "com.oro.launcher.o.teardrop":
                            launchFlag = 12;
                            break;
                        case "com.oro.launcher.o.square":
                            launchFlag = 13;
                            break;
                        case "com.oro.launcher.o.s8":
                            launchFlag = 14;
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            launchFlag = 15;
                            break;
                        case "com.oro.launcher.o.ios":
                            launchFlag = 16;
                            break;
                        case "launcher.pie.launcher.AndroidP":
                            launchFlag = 17;
                            break;
                        case "launcher.mi.launcher.v2.AndroidP":
                            launchFlag = 18;
                            break;
                        case "launcher.mi.launcher.v2.Mi10":
                            launchFlag = 19;
                            break;
                        case "launcher.mi.launcher.v2.Mi10_UNBOUNDED":
                            launchFlag = 20;
                            break;
                        case "launcher.note10.launcher.galaxy":
                            launchFlag = 21;
                            break;
                        case "launcher.d3d.launcher.3dLive":
                            launchFlag = 22;
                            break;
                        case "launcher.d3d.effect.launcher.3dLive":
                            launchFlag = 23;
                            break;
                        case "com.oro.launcher.wallpaper_adapter_samsung":
                            launchFlag = 24;
                            break;
                        case "com.oro.launcher.wallpaper_adapter_ios":
                            launchFlag = 25;
                            break;
                        case "com.oro.launcher.wallpaper_adapter_circle":
                            launchFlag = 26;
                            break;
                        case "com.oro.launcher.wallpaper_adapter_native":
                            launchFlag = 27;
                            break;
                        case "com.welrovan.theme.internal_13":
                            launchFlag = 28;
                            break;
                        default:
                            break;
                    }

                    // -1 means no name matched. It differs from the 0 that getIdentifier returns
                    // for a missing drawable; a 0 reaches getDrawable, and the exception it throws
                    // is caught below.
                    int resId = -1;

                    String resName;

                    switch (launchFlag) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            resName = "theme_preview_native";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 6:
                            resName = "theme_preview_winner";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 7:
                            resName = "theme_preview_android_o";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            resName = "theme_preview_android_o_round";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 12:
                            resName = "theme_preview_android_o_teardrop";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 13:
                            resName = "theme_preview_android_square";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 14:
                            resName = "theme_preview_android_s8";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 15:
                            resName = "theme_preview_android_s8_no_unity";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 16:
                            resName = "theme_preview_android_ios";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 17:
                        case 18:
                            resName = "theme_preview_android_p";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 19:
                            resName = "theme_preview_mi10";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 20:
                            resName = "theme_preview_mi10_unbounded";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 21:
                            resName = "theme_preview_galaxy";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 22:
                        case 23:
                            resName = "theme_preview_3d";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 24:
                            resName = "theme_preview_android_wp_samsung_large";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 25:
                            resName = "theme_preview_android_wp_ios_large";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 26:
                            resName = "theme_preview_android_wp_circle_large";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 27:
                            resName = "theme_preview_android_wp_native_large";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                        case 28:
                            resName = "theme_preview_internal_13_large";
                            resId = getResources().getIdentifier(resName, "drawable", getPackageName());
                            break;
                    }

                    // Names the switch has no case for are resolved here directly; all but the
                    // emui name carry this app's package name as a prefix. Each branch overwrites
                    // resId.
                    if (TextUtils.equals("com.oro.launcher.o.emui", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_android_emui", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".Native", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".sy", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_sy", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".n4d", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_4d", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".gn8", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_gn8", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_biz", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_love_biz", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_simple", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_love_simple", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_color", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_love_color", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".love_lux", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_love_lux", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".galaxy_star", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_galaxy_star", "drawable", getPackageName());
                    } else if (TextUtils.equals(getPackageName() + ".xz_aries", themeData.packageName)) {
                        resId = getResources().getIdentifier("theme_preview_xz_baiyang", "drawable", getPackageName());
                    } else {
                        if (TextUtils.equals(themeData.packageName, getPackageName() + ".galaxy")) {
                            resId = getResources().getIdentifier("theme_preview_galaxy", "drawable", getPackageName());
                        }
                    }

                    // The drawable is cast to BitmapDrawable so that its bitmap can be blurred.
                    // Any other drawable type throws ClassCastException, which the catch also
                    // takes.
                    if (resId != -1) {
                        Drawable drawable = getResources().getDrawable(resId);
                        previewImage.setImageDrawable(drawable);
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        showBlurredBackground(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    @Override
    public final void onBackPressed() {
        if (applyingDialog != null) {
            // Ignore back while the theme is being applied
            return;
        }
        // Leaving asks first only when the chosen icon shape differs from the one in use, no
        // confirmation has been shown yet, and canConfirm is set. Showing the dialog clears
        // canConfirm and sets confirmShown, so later presses go straight to the default back
        // behavior.
        if (!TextUtils.equals(currentIconShape, selectedIconShape) && !confirmShown && canConfirm) {
            canConfirm = false;
            ExitConfirmDialog dialog = new ExitConfirmDialog(this);
            dialog.setListener(new ThemeApplyConfirmListener(this, dialog));
            dialog.show();
            confirmShown = true;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Handles the three views registered in onCreate. The finish and delete branches fall through
     * to finish(), while apply and any other id return and keep the activity open.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.finish_icon) {
            // 点击完成按钮的时候增加对于IconShape是否改变的判断
            if (!TextUtils.equals(currentIconShape, selectedIconShape) && !confirmShown && canConfirm) {
                canConfirm = false;
                ExitConfirmDialog dialog = new ExitConfirmDialog(this);
                dialog.setListener(new ThemeApplyConfirmListener(this, dialog));
                dialog.show();
                confirmShown = true;
                return;
            }
        } else if (view.getId() == R.id.theme_download_button) {
            // Applying keeps this screen open so the applying dialog can stay up. Setting
            // confirmShown lets a later exit skip the icon shape confirmation.
            applyTheme(position);
            confirmShown = true;
            return;
        } else if (view.getId() == R.id.delete) {
            String packageName = themeData.packageName;
            String fileName = themeData.name;
            // This app's own package is never removed from here, and the screen stays open.
            if (TextUtils.equals(this.getPackageName(), packageName)) {
                return;
            }
            // Removal is requested by a broadcast limited to this app's package. It carries the
            // position, package and name, and this screen closes right after sending it.
            Intent intent = new Intent("uninstall_theme");
            intent.putExtra("uninstall_position", position);
            intent.putExtra("uninstall_pkg", packageName);
            intent.putExtra("uninstall_name", fileName);
            intent.setPackage(this.getPackageName());
            this.sendBroadcast(intent);
        } else {
            return;
        }
        finish();
    }

    /**
     * The steps run in a fixed order. Views are found first, themeData is read before any text or
     * visibility depends on it, and the preview sizes are computed before addPreviewView and
     * applyPreviewImage use them. Listeners and the finish receiver are attached last.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Screen metrics are filled lazily; screenWidth stays 0 until init runs, and the preview
        // sizing below subtracts from it.
        if (ScreenMetrics.screenWidth == 0) {
            ScreenMetrics.init(getApplicationContext());
        }
        placeholderDrawable = new ThemePreviewDrawable(this);

        AppInitializer.init();

        super.onCreate(savedInstanceState);
        // On Lollipop and later the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.theme_apply_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏

        isColorWallpaper = getIntent().getBooleanExtra("extra_color_wallpaper", false);

        RelativeLayout relativeLayout = findViewById(R.id.wallpaper_each_category_title);

        titleText = findViewById(R.id.wallpaper_each_category_title_text);

        picContainer = findViewById(R.id.theme_pic_container);

        themeNameText = findViewById(R.id.theme_name);
        loveIcon = findViewById(R.id.ic_love);
        likeNumText = findViewById(R.id.theme_like_num);

        downloadButton = findViewById(R.id.theme_download_button);
        applyWallpaperCheckBox = findViewById(R.id.apply_wallpaper);

        finishIcon = findViewById(R.id.finish_icon);
        likeLayout = findViewById(R.id.theme_like);
        downloadRoot = findViewById(R.id.download_root);

        deleteButton = findViewById(R.id.delete);

        changeIconShapeButton = findViewById(R.id.theme_change_iconshape);

        // A color wallpaper theme swaps the picture area for the color wallpaper container.
        View colorWallpaperContainer = findViewById(R.id.color_wallpaper_container);
        if (isColorWallpaper) {
            colorWallpaperContainer.setVisibility(View.VISIBLE);
            picContainer.setVisibility(View.GONE);
        }
        // The icon shape button starts hidden but still gets its click listener.
        if (changeIconShapeButton != null) {
            changeIconShapeButton.setVisibility(View.GONE);
            changeIconShapeButton.setOnClickListener(new ThemeApplyDownloadClickListener(this));
        }

        bitmapCache = new HashMap<>();
        loadedPackageNames = new ArrayList<>();
        packageManager = getPackageManager();


        Intent intent = getIntent();
        // The launching intent must carry theme_data, because the lines that follow use it
        // directly.
        themeData = (ThemeInfo) intent.getSerializableExtra("theme_data");
        position = intent.getIntExtra("position", 0);
        iconBgColor = intent.getIntExtra("theme_icon_bg_color", -9122305);

        titleText.setText(themeData.name);
        themeNameText.setText(themeData.name);

        // Delete is shown for other packages and is invisible but still takes space for this app's
        // own package. For the built-in names below it is removed entirely, and that setting wins.
        if (!TextUtils.equals(getPackageName(), themeData.packageName)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.equals(themeData.packageName, "com.oro.launcher.Native") || TextUtils.equals(themeData.packageName, "com.oro.launcher.o") || TextUtils.equals(themeData.packageName, "com.oro.launcher.o.round") ||
                TextUtils.equals(themeData.packageName, "com.oro.launcher.o.teardrop") || TextUtils.equals(themeData.packageName, "com.oro.launcher.o.square") || TextUtils.equals(themeData.packageName, "com.oro.launcher.o.s8") || TextUtils.equals(themeData.packageName, "com.oro.launcher.o.s8_no_unity") ||
                TextUtils.equals(themeData.packageName, "com.oro.launcher.o.ios") || TextUtils.equals("launcher.pie.launcher.AndroidP", themeData.packageName) || TextUtils.equals("launcher.pie.launcher.Android_ROUND", themeData.packageName) ||
                TextUtils.equals("launcher.pie.launcher.Native", themeData.packageName) || TextUtils.equals("launcher.mi.launcher.v2.AndroidP", themeData.packageName) || TextUtils.equals("launcher.mi.launcher.v2.Android_ROUND", themeData.packageName) ||
                TextUtils.equals("launcher.mi.launcher.v2.Native", themeData.packageName) || TextUtils.equals("launcher.mi.launcher.v2.Mi10", themeData.packageName) ||
                TextUtils.equals(this.getPackageName() + ".galaxy", themeData.packageName) || TextUtils.equals("launcher.mi.launcher.v2.Mi10_UNBOUNDED", themeData.packageName) || TextUtils.equals("launcher.note10.launcher.Android_ROUND", themeData.packageName) ||
                TextUtils.equals("launcher.note10.launcher.Native", themeData.packageName) || TextUtils.equals("launcher.note10.launcher.galaxy", themeData.packageName) || TextUtils.equals("launcher.d3d.launcher.3dLive", themeData.packageName) ||
                TextUtils.equals("launcher.d3d.launcher.Native", themeData.packageName) || TextUtils.equals("launcher.d3d.effect.launcher.3dLive", themeData.packageName) || TextUtils.equals("launcher.d3d.effect.launcher.Native", themeData.packageName) ||
                TextUtils.equals(getPackageName() + ".sy", themeData.packageName) || TextUtils.equals(getPackageName() + ".n4d", themeData.packageName) || TextUtils.equals("theme_winner", themeData.packageName) ||
                TextUtils.equals(getPackageName() + ".gn8", themeData.packageName) || TextUtils.equals("com.oro.launcher.o.emui", themeData.packageName) || TextUtils.equals("com.oro.launcher.wallpaper_adapter_native", themeData.packageName) ||
                TextUtils.equals("com.oro.launcher.wallpaper_adapter_circle", themeData.packageName) || TextUtils.equals("com.oro.launcher.wallpaper_adapter_ios", themeData.packageName) || TextUtils.equals("com.oro.launcher.wallpaper_adapter_samsung", themeData.packageName) ||
                TextUtils.equals(this.getPackageName() + ".Native", themeData.packageName)) {
            deleteButton.setVisibility(View.GONE);
        }

        // 初始化点赞数量
        if (themeData.themeSource != null) {
            // Local like counts use the same key as the liked state: the theme name when a source
            // is set, the package name otherwise.
            likeNum = IconThemeLoader.getThemeLikeNum(this, themeData.likeNum, themeData.name);
        } else {
            likeNum = IconThemeLoader.getThemeLikeNum(this, themeData.likeNum, themeData.packageName);
        }

        isLiked = IconThemeLoader.getThemeIsLike(this,
                themeData.themeSource != null ? themeData.name : themeData.packageName);

        // 同步本地点赞数量和服务器点赞数量
        if (themeData.themeSource != null) {
            // The local count may lead the server count by at most one. Example: with a server
            // count of 10, a local 11 is kept, while a local 13 or 9 differs by 3 or -1, so the
            // count resets to 10 and is saved back.
            int disVal = likeNum - themeData.likeNum;
            if (disVal > 1 || disVal < 0) {
                likeNum = themeData.likeNum;
                IconThemeLoader.setThemeLikeNum(this, themeData.likeNum, themeData.name);
            }
        } else {
            int disVal = likeNum - themeData.likeNum;
            if (disVal > 1 || disVal < 0) {
                likeNum = themeData.likeNum;
                IconThemeLoader.setThemeLikeNum(this, themeData.likeNum, themeData.packageName);
            }
        }

        likeNumText.setText("" + likeNum);
        // Themes with no source and a negative server count hide the number.
        if (themeData.themeSource == null && themeData.likeNum < 0) {
            likeNumText.setVisibility(View.GONE);
        } else {
            likeNumText.setVisibility(View.VISIBLE);
        }

        themeData.liked = isLiked;
        loveIcon.setImageResource(isLiked ? R.drawable.ic_love_selected : R.drawable.ic_love);

        likeLayout.setOnClickListener(new ThemeApplyLikeClickListener(this));

        // Usable width subtracts 74 dp and 48 dp, plus the navigation bar height when there is
        // one. Example: if screenWidth is 1080, the two insets convert to 222 and 144 px, and
        // there is no navigation bar, then contentWidth is 714 and previewWidth is (int)(714 *
        // 0.52) = 371.
        final int validScreenWidth;
        if (DimenUtils.hasNavigationBar(getWindowManager())) {
            validScreenWidth = ScreenMetrics.screenWidth - DimenUtils.dpToPx(this, 74) - DimenUtils.dpToPx(this, 48) - DimenUtils.navigationBarHeight(getResources());
        } else {
            validScreenWidth = ScreenMetrics.screenWidth - DimenUtils.dpToPx(this, 74) - DimenUtils.dpToPx(this, 48);
        }
        contentWidth = validScreenWidth;
        previewWidth = (int) (validScreenWidth * 0.52d);

        // A failure while building or filling the preview is printed, and setup continues, so the
        // buttons and the receiver are still attached.
        try {
            addPreviewView();
            applyPreviewImage();

        } catch (Exception e) {
            e.printStackTrace();
        }

        finishIcon.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        deleteButton.setOnClickListener(this);

        contentFrame = findViewById(android.R.id.content);
        // The posted runnable and the global layout listener both act on this frame.
        // onGlobalLayout returns at once until refresh sets layoutReady.
        contentFrame.post(new ThemeApplyRefreshRunnable(this));
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Closes the applying dialog only when the finish broadcast names this app's package;
        // broadcasts with no package or another package are ignored.
        applyFinishReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getPackage(), getPackageName())) {
                    dismissApplyingDialog();
                }
            }
        };
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(applyFinishReceiver, new IntentFilter(getPackageName() + "_THEME_APPLY_FINISH_ACTION"));
    }

    /**
     * Recomputes contentWidth and previewWidth the same way onCreate does and resizes previewImage
     * to match. Example: with previewWidth 371, and 14 dp and 40 dp as 42 and 120 px, the size
     * becomes 413 wide by 120 + (int)(371 * 1.7778) = 779 high.
     */
    @Override
    public final void onGlobalLayout() {
        if (!layoutReady) {
            return;
        }
        if (previewImage != null) {
            final int validScreenWidth;
            if (DimenUtils.hasNavigationBar(getWindowManager())) {
                validScreenWidth = ScreenMetrics.screenWidth - DimenUtils.dpToPx(this, 74) - DimenUtils.dpToPx(this, 48) - DimenUtils.navigationBarHeight(getResources());
            } else {
                validScreenWidth = ScreenMetrics.screenWidth - DimenUtils.dpToPx(this, 74) - DimenUtils.dpToPx(this, 48);
            }
            contentWidth = validScreenWidth;
            previewWidth = (int) (validScreenWidth * 0.52d);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
            int width = previewWidth + DimenUtils.dpToPx(this, 14);
            int height = DimenUtils.dpToPx(this, 40) + (int) (previewWidth * 1.7778);
            // Setting the same size again would request another layout, and so on without end.
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                previewImage.setLayoutParams(params);
            }
        }
    }


    /**
     * Only an applied theme refreshes currentIconShape. It is read from the default preferences
     * under internal_icon_shape, with an empty default; until then it keeps its initial empty
     * value.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        if (themeData.applied) {
            PreferenceStore prefs = PreferenceStore.getInstance(this);
            final String className = PreferenceStore.getDefaultPrefsName(this);
            currentIconShape = prefs.getString2(className, "internal_icon_shape", "");
        }
    }

    /**
     * Shows a modal applying dialog, then applies the theme by broadcast. Zip themes are applied
     * at once. Installed packages go through a delayed loop on the decor view's handler that may
     * set the package wallpaper first. The dialog stays up until the finish broadcast reaches the
     * receiver registered in onCreate.
     */
    public final void applyTheme(final int pos) {
        // An already applied theme can be applied again only once a shape is set.
        if (themeData.applied && selectedIconShape == null) {
            // 必须要要选择一个IconShape
            return;
        }

        applyingDialog = new ThemeApplyDialog(this, R.style.ThemeApplyDialog, R.layout.theme_applying_dialog);
        applyingDialog.setMessage(getString(R.string.applying_theme));
        applyingDialog.show();
        // Outside touches do not dismiss the dialog, and back presses are swallowed while
        // applyingDialog is set.
        applyingDialog.setCanceledOnTouchOutside(false);
        // The zip path records the theme as current in IconThemeLoader, then sends an apply
        // broadcast and an accent update, both limited to this app's package.
        if (themeData.hasZip) {
            themeData.applied = true;
            IconThemeLoader.setThemePackageName(ThemeApplyActivity.this, themeData.packageName);
            IconThemeLoader.setPrefHadChangeTheme(ThemeApplyActivity.this);

            String themeFileName = themeData.name;
            Intent intent1 = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
            intent1.putExtra("EXTRA_THEME_FILE_NAME", themeFileName);
            intent1.putExtra("EXTRA_THEME_PKG", themeData.packageName);
            intent1.putExtra("EXTRA_THEME_NAME", themeData.name);
            intent1.putExtra("theme_data", themeData);
            intent1.putExtra("position", pos);
            intent1.setPackage(getPackageName());
            sendBroadcast(intent1);
            Intent accentIntent = new Intent(getPackageName() + ".ACTION_UPDATE_ACCENT");
            accentIntent.putExtra("EXTRA_THEME_PKG", themeData.packageName);
            accentIntent.setPackage(getPackageName());
            sendBroadcast(accentIntent);

            // Apply the theme's local wallpaper if the user asked for it
            String themeName = themeData.name.trim();

            // The wallpaper file is looked for first under CommonUtils.savePath, then in a folder
            // on external storage, both keyed by the trimmed theme name. For a name "Ocean " the
            // first path is savePath + "Ocean/wallpaper.jpg". It is applied only when the checkbox
            // exists and is checked.
            String localPath = CommonUtils.savePath + themeName + "/wallpaper.jpg";

            if (CommonUtils.fileExists(localPath)) {
                if (applyWallpaperCheckBox != null && applyWallpaperCheckBox.isChecked()) {
                    ThemeRequest.execute(new WallpaperSetRunnable(this, localPath), new EmptyCallback());

                }
            } else {
                // Any exception from the external storage lookup skips the wallpaper without
                // stopping the apply.
                try {
                    localPath = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/" + themeName + "/wallpaper.jpg";
                    if (CommonUtils.fileExists(localPath)) {
                        if (applyWallpaperCheckBox != null && applyWallpaperCheckBox.isChecked()) {
                            ThemeRequest.execute(new WallpaperSetRunnable(this, localPath), new EmptyCallback());
                        }
                    } else {
                        themeData.getClass();
                    }
                } catch (Exception e) {
                    themeData.getClass();
                }
            }

            // With the shape cleared and applied set, the guard at the top of applyTheme refuses a
            // repeat apply until a 414 result sets a new shape.
            selectedIconShape = null;
        } else {

            // Installed packages are applied 100 ms later on the decor view's handler. On the
            // first pass, if the package defines a theme_wallpaper drawable, it is set,
            // isWaitingForTheme turns true, and this runnable is posted again after 500 ms. The
            // second pass then gets false and sends the broadcast: about 600 ms after the tap with
            // a wallpaper, about 100 ms without one.
            getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    final String pkg = themeData.packageName;
                    boolean applied = applyWallpaperFromPackage(pkg);
                    if (applied) {
                        isWaitingForTheme = true;
                        // Check again later
                        getWindow().getDecorView().getHandler().postDelayed(this, 500);
                    } else {
                        // Resetting the flag lets a later apply set the package wallpaper again.
                        isWaitingForTheme = false;
                        try {
                            {  // Send the apply broadcast once for each apply
                                Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
                                intent.putExtra("EXTRA_THEME_PKG", themeData.packageName);
                                intent.putExtra("EXTRA_THEME_NAME", themeData.name);
                                // The shape extras are added only when selectedIconShape is
                                // non-null; it starts as an empty string, not null.
                                if (selectedIconShape != null) {
                                    intent.putExtra("EXTRA_THEME_ICONSHAPE", selectedIconShape);
                                    intent.putExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", fillAllIconShape);
                                }
                                intent.setPackage(getPackageName());
                                // The theme and its list position go along, as in the zip path.
                                intent.putExtra("theme_data", themeData);
                                intent.putExtra("position", pos);
                                sendBroadcast(intent);
                            }
                            // Marks the theme as applied, so onResume reads the icon shape in use.
                            themeData.applied = true;
                        } catch (Exception e) {
                        }
                    }
                }
            }, 100);

        }
    }

    /**
     * Inflates the preview item, sizes its image from previewWidth (14 dp wider, and 40 dp plus
     * previewWidth times 1.7778 high), and inserts it at index 0 of picContainer. It has to run
     * after previewWidth is computed and before applyPreviewImage writes into previewImage.
     */
    private void addPreviewView() {
        previewItemView = View.inflate(ThemeApplyActivity.this, R.layout.theme_download_theme_pic_item, null);
        previewImage = previewItemView.findViewById(R.id.theme_pic);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        params.width = previewWidth + DimenUtils.dpToPx(this, 14);
        params.height = DimenUtils.dpToPx(this, 40) + (int) (previewWidth * 1.7778);
        previewImage.setLayoutParams(params);

        picContainer.addView(previewItemView, 0);
    }

    /**
     * Request 414 returns the chosen icon shape. A missing shape becomes an empty string and a
     * missing fill-all flag becomes false; results that are not OK leave the previous choice in
     * place.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 414: icon shape selection result
        if (resultCode == RESULT_OK && requestCode == 414) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    selectedIconShape = extras.getString("EXTRA_THEME_ICONSHAPE", "");
                    fillAllIconShape = data.getBooleanExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", false);
                }
            }
        }
    }

    /**
     * Removes the layout listener added in onCreate and unregisters the finish receiver. An
     * exception from unregistering is ignored.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        try {
            unregisterReceiver(applyFinishReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Runs from the finish broadcast. Clearing applyingDialog re-enables back presses, and the
     * toast appears only when a dialog was open, so a repeated broadcast shows nothing.
     */
    public final void dismissApplyingDialog() {
        if (applyingDialog != null) {
            try {
                applyingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyingDialog = null;
            ToastUtils.makeText(this, Toast.LENGTH_SHORT, "Theme applied, go back to desktop to use").show();
        }
    }

    /**
     * Sets the wallpaper named by the package's theme_wallpaper string, whose value names a
     * drawable in that package. It returns true only when it set the wallpaper on this call. It
     * returns false while isWaitingForTheme is true, or when the package, string or drawable
     * cannot be found; a missing package throws NameNotFoundException, which lands in the catch.
     */
    protected final boolean applyWallpaperFromPackage(String packageName) {
        try {
            Context packageContext = createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = packageContext.getResources();
            final int wallpaperId = resources.getIdentifier("theme_wallpaper", "string", packageName);
            if (wallpaperId > 0) {
                String wallpaperFileName = resources.getString(wallpaperId);
                int wallpaperResId = resources.getIdentifier(wallpaperFileName, "drawable", packageName);
                if (wallpaperResId > 0) {
                    if (!isWaitingForTheme) {
                        // Set the theme package's wallpaper first
                        DimenUtils.applyWallpaper(this, resources, wallpaperResId);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets layoutReady; from then on each global layout pass resizes the preview.
     */
    static void refresh(ThemeApplyActivity activity) {
        activity.layoutReady = true;
    }

    /**
     * Backdrop blurring goes through here into downloadRoot, except in the stretched-preview
     * branch, which calls BlurUtils.blurInto directly.
     */
    public final void showBlurredBackground(Bitmap bitmap) {
        // Blur
        BlurUtils.blurInto(bitmap, downloadRoot);
    }


}
