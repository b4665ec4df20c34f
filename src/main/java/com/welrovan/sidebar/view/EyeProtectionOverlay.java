/*
 * Tints the whole screen by adding a non-focusable, non-touchable, colour-filled FrameLayout to
 * the WindowManager as an overlay window. One instance per process, built on the application
 * context, holds the view, its LayoutParams and the attached flag. createOverlay builds them
 * lazily, updateLayoutParams sizes the window to the display for the current orientation, and
 * show, updateSchedule and hide add, relayout or remove the view. updateSchedule compares the
 * clock with the start and end times from EyeProtectionPrefs and records the outcome with
 * setProtectionActive, while suppressed lets a call skip its hide. Tint colour and dim amount come
 * from default shared preferences and can be changed live.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.Calendar;

import utils.DisplayUtils;
import util.EyeProtectionPrefs;

public final class EyeProtectionOverlay {
    private Context context;
    private boolean attached = false;
    private WindowManager windowManager;
    private static EyeProtectionOverlay instance;
    private WindowManager.LayoutParams layoutParams;
    
    /**
     * Clamps progress to 10..80 and maps it to a warm colour with red 200 and green 180: alpha
     * rises as p*180/80 and blue falls as 60 - p*0.6. The default preference 64 arrives as 64/2.55
     * = 25, giving alpha 56 and blue 45; 80 or more gives alpha 180 and blue 12, and 10 or less
     * gives alpha 22 and blue 54.
     */
    private static int toColor(final int progress) {
        float p = Math.max(10, Math.min(80, progress));
        return Color.argb((int)(p / 80.0F * 180.0F), 200, 180, (int)(60.0F - p / 100.0F * 60.0F));
    }

    /**
     * deviceChecked and tallScreen cache isTallScreen's answer; volatile makes writes to them
     * visible to other threads.
     */
    private volatile boolean deviceChecked;
    private volatile boolean tallScreen;

    private FrameLayout overlayView;
    /**
     * While true, updateSchedule leaves the overlay up and the stored state untouched instead of
     * hiding it outside the schedule; only a call that reaches the end of updateSchedule clears
     * it, and its early returns keep it set.
     */
    public boolean suppressed;
    /**
     * Last portrait window height, reused as the landscape width when the real size is
     * unavailable; static, so shared by every instance.
     */
    static int cachedSize;

    // On tall Xiaomi screens the height is taken as the gap between the real and the usable display height.
    private int getNavBarHeight(Resources resources) {
        // Starts at 0, so a missing navigation_bar_height resource gives 0 unless the tall-screen
        // branch below replaces it.
        int result = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        boolean hasNavBar = false;
        if (resourceId > 0) {
            // The platform's config_showNavigationBar gives the default; when it cannot be found
            // hasNavBar stays false.
            int showNavBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (showNavBarId > 0) {
                hasNavBar = resources.getBoolean(showNavBarId);
            }

            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                // The qemu.hw.mainkeys system property, read by reflection, overrides that
                // default: "1" means no bar, "0" forces one; any other value or a reflection
                // failure keeps the default.
                if ("1".equals(navBarOverride)) {
                    hasNavBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavBar = true;
                }
            } catch (Exception e) {
                //ignore
            }

            // On tall Xiaomi screens a bar counts as present only while the force_fsg_nav_bar
            // global setting is 0.
            if (TextUtils.equals("Xiaomi", Build.BRAND) && isTallScreen(context)) {
                hasNavBar = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0;
            }

            if (hasNavBar) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }

        // Runs even when the resource lookup failed and replaces any value from above; a usable
        // height equal to the real height yields 0.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && isTallScreen(context)) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int h1 = dm.heightPixels;
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            int h2 = dm.heightPixels;
            result = h2 > h1 ? h2 - h1 : 0;
        }
        return result;
    }

    /**
     * Only builds the params and the view; attaching is left to show and updateSchedule, which
     * call this whenever any of the three fields is null.
     */
    private void createOverlay() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int layoutFlag;
        // Window type depends on DisplayUtils.isOreoOrLater and the SDK level: TYPE_SYSTEM_OVERLAY
        // for SDK N_MR1 under that flag, TYPE_APPLICATION_OVERLAY otherwise, and TYPE_TOAST when
        // the flag is off.
        if (DisplayUtils.isOreoOrLater) {
            layoutFlag = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // NOT_FOCUSABLE and NOT_TOUCHABLE let keys and touches reach the windows below, and
        // LAYOUT_IN_SCREEN with LAYOUT_NO_LIMITS let the window extend over the bar areas.
        layoutParams = new WindowManager.LayoutParams(
                layoutFlag,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // dimAmount only darkens when FLAG_DIM_BEHIND is set, so the brightness preference has no
        // effect unless DisplayUtils.hasFullScreenFlag is true.
        if (DisplayUtils.hasFullScreenFlag) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        layoutParams.dimAmount = PreferenceManager.getDefaultSharedPreferences(context).getFloat("pref_eye_protection_brightness", 0);

        // Needs windowManager, so it must stay after the assignment at the top.
        updateLayoutParams();

        overlayView = new FrameLayout(context);
        // The colour preference is divided by 2.55 before toColor, so a 0..255 value becomes
        // roughly a 0..100 progress; 64 gives 25.
        overlayView.setBackgroundColor(toColor((int) (PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_eye_protection_color", 64) / 2.55)));
    }

    public final void updateSchedule() {
        // With timing off, the method only clears suppressed and neither shows nor hides the
        // overlay.
        boolean timing = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_protection_timing", false);
        String startTime = EyeProtectionPrefs.getStartTime(context);
        String endTime = EyeProtectionPrefs.getEndTime(context);
        if (timing) {
            // The next start or end time is booked first, as each branch below may return.
            com.welrovan.sidebar.EyeProtectionScheduleReceiver.scheduleNext(context);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            // Times are hour:minute strings; a value without a colon or with non-numeric parts
            // throws here, before any state changes.
            String[] splitTimeStart = startTime.split(":");

            int h1 = Integer.valueOf(splitTimeStart[0]);
            int m1 = Integer.valueOf(splitTimeStart[1]);
            String[] splitTimeEnd = endTime.split(":");
            int h2 = Integer.valueOf(splitTimeEnd[0]);
            int m2 = Integer.valueOf(splitTimeEnd[1]);

            // Same-day window (end later than start): shown from start up to but not including
            // end. With 08:00-18:00, 07:30 returns at the first check and 18:00 at the second.
            if (isTimeAfter(h1, m1, h2, m2)) {
                if (isTimeAfter(hour, min, h1, m1)) {
                    if (!suppressed) {
                        hide();
                        EyeProtectionPrefs.setProtectionActive(context, false);
                    }
                    return;
                }
                if (!isTimeAfter(hour, min, h2, m2)) {
                    if (!suppressed) {
                        hide();
                        EyeProtectionPrefs.setProtectionActive(context, false);
                    }
                    return;
                }
            } else if (h1 == h2 && m1 == m2) {
                if (!suppressed) {
                    hide();
                    EyeProtectionPrefs.setProtectionActive(context, false);
                }
                return;
            } else {
                // Overnight window (end earlier than start): hidden only when end <= now < start.
                // With 22:00-07:00, 12:30 is hidden, while 23:00 and 06:00 fall through to show.
                if (isTimeAfter(hour, min, h1, m1)) {
                    if (!isTimeAfter(hour, min, h2, m2)) {
                        if (!suppressed) {
                            hide();
                            EyeProtectionPrefs.setProtectionActive(context, false);
                        }
                        return;
                    }
                }
            }

            // Inside the window: attach the view if not attached, otherwise resize the existing
            // window for the current orientation.
            if (!attached) {
                if (overlayView == null || windowManager == null || layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                }

                // A view already in a window is not added twice, and attached is set only once the
                // add succeeded.
                if (overlayView.getParent() == null) {
                    windowManager.addView(overlayView, layoutParams);
                    attached = true;
                }
            } else if (attached) {
                if (overlayView == null || windowManager == null || layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                    windowManager.updateViewLayout(overlayView, layoutParams);
                }
            }
            // Stored as active on every in-window call, even when the overlay was already up.
            EyeProtectionPrefs.setProtectionActive(context, true);
        }

        suppressed = false;
    }

    public final void show() {
        // Ignores the schedule and checks only the enabled preference; when disabled it does
        // nothing, and it does not hide an overlay that is already attached.
        if (EyeProtectionPrefs.isProtectionEnabled(context)) {
            if (!attached) {
                if (overlayView == null || windowManager == null || layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                }

                if (overlayView.getParent() == null) {
                    windowManager.addView(overlayView, layoutParams);
                    attached = true;
                }
            } else if (attached) {
                if (overlayView == null || windowManager == null || layoutParams == null) {
                    createOverlay();
                } else {
                    updateLayoutParams();
                    windowManager.updateViewLayout(overlayView, layoutParams);
                }
            }
        }
    }

    public EyeProtectionOverlay(Context context) {
        this.context = context;
    }

    // True when targetHour:targetMin is later than hour:min.
    private static boolean isTimeAfter(int hour, int min, int targetHour, int targetMin) {
        if (targetHour > hour) {
            return true;
        }
        return hour == targetHour && targetMin > min;
    }

    /**
     * Keeps the application context rather than the caller's; the context of later calls is
     * ignored once the instance exists.
     */
    public static EyeProtectionOverlay getInstance(final Context context) {
        if (instance == null) {
            instance = new EyeProtectionOverlay(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Requires windowManager and layoutParams, so createOverlay must have run. Portrait sets the
     * height and landscape the width to the real display size, the other dimension matching the
     * parent.
     */
    private void updateLayoutParams() {
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        windowManager.getDefaultDisplay().getMetrics(dm);

        if (isLandscape) {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            int sx = size.x;
            // A zero real width falls back to cachedSize when the usable width does not exceed it,
            // otherwise to usable width plus navigation bar height. Example: a portrait pass
            // cached 2340; landscape with usable width 2210 then gets 2340.
            if (sx == 0) {
                if (cachedSize != 0 && dm.widthPixels <= cachedSize) {
                    sx = cachedSize;
                } else {
                    sx = dm.widthPixels + getNavBarHeight(context.getResources());
                }
            }
            layoutParams.width = sx;
        } else {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            int sy = size.y;
            if (sy == 0) {
                sy = dm.heightPixels + getNavBarHeight(context.getResources()) + DisplayUtils.getStatusBarHeight(context);
            }
            layoutParams.height = sy;
            // Cached even when taken from getRealSize, so a later landscape fallback uses the full
            // portrait height.
            cachedSize = layoutParams.height;
        }
    }

    // A display with an aspect ratio of 1.97 or more counts as tall; the result is cached after the first check.
    public final boolean isTallScreen(Context context) {
        if (deviceChecked) {
            return tallScreen;
        }
        // Set before measuring, so the first answer is final, including the false returned below
        // Lollipop or without a WindowManager; later calls ignore their context argument.
        deviceChecked = true;
        tallScreen = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            Point screenRes = new Point();
            d.getRealSize(screenRes);
            int x = screenRes.x, y = screenRes.y;
            // Longer side over shorter side, whatever the orientation: 1080x2160 gives 2.0 and
            // counts as tall, 1080x1920 gives about 1.78 and does not.
            float ratio = (float) (x < y ? y : x) / (x < y ? x : y);
            if (ratio >= 1.97f) {
                tallScreen = true;
            }
        }
        return tallScreen;
    }

    /**
     * Does nothing unless attached; after a removal attached is false, so a second call is a
     * no-op.
     */
    public final void hide() {
        if (attached) {
            if (overlayView == null || windowManager == null || layoutParams == null) {
                createOverlay();
            }
            // When the view has no parent, attached stays true and nothing is removed.
            if (overlayView.getParent() != null) {
                windowManager.removeView(overlayView);
                attached = false;
            }
        }
    }

    /**
     * Builds the overlay if needed but never attaches it; the new colour appears once the view is
     * in a window. The value goes through the same /2.55 scaling as the preference.
     */
    public final void setColorLevel(int color) {
        if (overlayView == null || windowManager == null || layoutParams == null) {
            createOverlay();
        }
        overlayView.setBackgroundColor(toColor((int) (color / 2.55)));
    }

    public final void setDimAmount(float dim) {
        if (layoutParams != null) {
            layoutParams.dimAmount = dim;
            // Before createOverlay has run the call is dropped; when built but detached, the value
            // stays in layoutParams for the next addView.
            if (overlayView != null && attached) {
                windowManager.updateViewLayout(overlayView, layoutParams);
            }
        }
    }
}
