/*
 * Draws the same screen tint as the overlay window, but through a Toast: a tinted FrameLayout is
 * set as the toast view, and hookToast takes the toast's internal TN object, its show and hide
 * methods and its window LayoutParams, which it rewrites into a full-screen, non-touchable window.
 * show and hide call those TN methods directly and track the outcome in shown, and refreshToast
 * resizes and calls TN.show again. updateSchedule is the entry point: with protection enabled it
 * shows or refreshes the tint, and with timing on it hides it outside the start/end window. One
 * instance exists per process, built on the application context.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import com.torrovex.launcher.Utilities;

import util.EyeProtectionPrefs;
import utils.DisplayUtils;

public final class ToastEyeProtection {
    private Context context;
    private Toast toast;
    private Method hideMethod;
    private Method showMethod;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static ToastEyeProtection instance;

    private FrameLayout overlayView;
    private Object tnObject;
    private boolean shown = false;

    /**
     * Same mapping as the overlay's: progress clamped to 10..80, so 25 gives alpha 56 and blue 45
     * over red 200 and green 180.
     */
    private static int toColor(final int progress) {
        float p = Math.max(10, Math.min(80, progress));
        return Color.argb((int)(p / 80.0F * 180.0F), 200, 180, (int)(60.0F - p / 100.0F * 60.0F));
    }
    /**
     * Separate from EyeProtectionOverlay's field; holds the last portrait height including status
     * and navigation bar heights.
     */
    static int cachedSize;

    private void createOverlay() {
        // Only the view; the toast and its window params are set up later in show through
        // hookToast.
        overlayView = new FrameLayout(context);
        overlayView.setBackgroundColor(toColor((int) (PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_eye_protection_color", 64) / 2.55)));
    }

    // Reaches into the toast's internal TN object by reflection to get its show/hide methods and window params.
    private void hookToast() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            tnObject = tnField.get(toast);
            Class tnClass = tnObject.getClass();
            showMethod = tnClass.getMethod("show");
            hideMethod = tnClass.getMethod("hide");
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Field paramsField = tnClass.getDeclaredField("mParams");
            paramsField.setAccessible(true);
            layoutParams = (WindowManager.LayoutParams) paramsField.get(tnObject);
            // Replaces rather than extends the toast's own flags; with
            // DisplayUtils.hasFullScreenFlag the next assignment replaces them again with a set
            // adding translucent navigation and FLAG_DIM_BEHIND, without which dimAmount has no
            // effect.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (DisplayUtils.hasFullScreenFlag) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
            layoutParams.dimAmount = PreferenceManager.getDefaultSharedPreferences(context).getFloat("pref_eye_protection_brightness", 0);

            // Needs windowManager and layoutParams from the lines above, so it stays after them.
            updateLayoutParams();

            // Copies the toast's view, the overlay, into TN's mNextView field after the params are
            // prepared.
            Field nextViewField = tnClass.getDeclaredField("mNextView");
            nextViewField.setAccessible(true);
            nextViewField.set(tnObject, toast.getView());
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    public final void updateSchedule() {
        // Disabled protection makes the call a no-op; it does not hide a tint that is already
        // shown.
        if (EyeProtectionPrefs.isProtectionEnabled(context)) {
            boolean timing = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_protection_timing", false);
            String startTime = EyeProtectionPrefs.getStartTime(context);
            String endTime = EyeProtectionPrefs.getEndTime(context);
            // With timing on, the same window rules as EyeProtectionOverlay.updateSchedule apply:
            // same-day start to end, equal times never, overnight hidden from end up to start;
            // 22:00-07:00 at 12:30 is hidden.
            if (timing) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);

                String[] splitTimeStart = startTime.split(":");
                int h1 = Integer.valueOf(splitTimeStart[0]);
                int m1 = Integer.valueOf(splitTimeStart[1]);
                String[] splitTimeEnd = endTime.split(":");
                int h2 = Integer.valueOf(splitTimeEnd[0]);
                int m2 = Integer.valueOf(splitTimeEnd[1]);

                if (isTimeAfter(h1, m1, h2, m2)) {
                    if (isTimeAfter(hour, min, h1, m1)) {
                        hide();
                        return;
                    }
                    if (!isTimeAfter(hour, min, h2, m2)) {
                        hide();
                        return;
                    }
                } else if (h1 == h2 && m1 == m2) {
                    hide();
                    return;
                } else {
                    if (isTimeAfter(hour, min, h1, m1)) {
                        if (!isTimeAfter(hour, min, h2, m2)) {
                            hide();
                            return;
                        }
                    }
                }
                // Inside the window a first call creates the view and shows it; once shown, later
                // calls only resize and re-show.
                if (!shown) {
                    if (overlayView == null) {
                        createOverlay();
                        show();
                    } else
                        show();
                } else {
                    refreshToast();
                }
            } else {
                // With timing off the tint is always shown or refreshed.
                if (!shown) {
                    if (overlayView == null) {
                            createOverlay();
                            show();
                    }
                    else
                        show();
                } else if (shown) {
                    refreshToast();
                }
            }
        }
    }

    public final void hide() {
        if (shown) {
            if (overlayView == null) {
                createOverlay();
                if (!shown)
                    show();
            }

            // TN.hide failures are printed or swallowed and shown is cleared either way, so the
            // next show goes through again.
            if (shown) {
                try {
                    hideMethod.invoke(tnObject);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception t) {
                    // ignore
                }
                shown = false;
            }
        }
    }

    private ToastEyeProtection(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's; later contexts are ignored once the
     * instance exists.
     */
    public static ToastEyeProtection getInstance(final Context context) {
        if (instance == null) {
            instance = new ToastEyeProtection(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sizes from usable metrics plus bar heights rather than the real display size. Portrait:
     * height is usable height + status + nav, e.g. 2160 + 63 + 126 = 2349, which is also cached.
     */
    private void updateLayoutParams() {
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        if (isLandscape) {
            layoutParams.gravity = Gravity.START;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Landscape width is cachedSize when it is set and the usable width does not exceed
            // it, otherwise usable width plus navigation and status bar heights.
            layoutParams.width = cachedSize == 0 || dm.widthPixels > cachedSize ? dm.widthPixels + Utilities.getNavBarHeight(context.getResources()) + Utilities.getStatusBarHeight(context) : cachedSize;
        } else {
            layoutParams.gravity = Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = dm.heightPixels + Utilities.getStatusBarHeight(context) + Utilities.getNavBarHeight(context.getResources());
            cachedSize = layoutParams.height;
        }
    }

    // True when targetHour:targetMin is later than hour:min.
    private static boolean isTimeAfter(final int hour, final int min, final int targetHour, final int targetMin) {
        return targetHour > hour || hour == targetHour && targetMin > min;
    }

    /**
     * Repeated calls while shown are no-ops. The Toast is created once and reused, but setView and
     * hookToast run on every show, so the params are re-read and re-flagged each time.
     */
    private void show() {
        if (shown) {
            return;
        }

        if (toast == null) {
            toast = new Toast(context);
        }

        toast.setView(overlayView);
        hookToast();
        try {
            showMethod.invoke(tnObject);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception t) {
            // ignore
        }
        shown = true;
    }

    /**
     * Re-hooks only when params or window manager are missing; otherwise it reuses the params
     * object taken from TN, resizes it for the current orientation and calls TN.show again.
     */
    private void refreshToast() {
        if (toast == null) {
            toast = new Toast(context);
            // The view is set only on a new toast; an existing toast keeps its view.
            toast.setView(overlayView);
        }
        if (layoutParams == null || windowManager == null) {
            hookToast();
        }
        if (layoutParams != null && windowManager != null) {
            updateLayoutParams();
        }
        try {
            showMethod.invoke(tnObject);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception ignored) {

        }
    }

    /**
     * A first call also creates and shows the tint, then the colour is applied with the same /2.55
     * scaling as the preference.
     */
    public final void setColorLevel(int color) {
        if (overlayView == null) {
            createOverlay();
            this.show();
        }
        overlayView.setBackgroundColor(toColor((int) (color / 2.55)));
    }

    public final void setDimAmount(float dim) {
        if (layoutParams != null) {
            layoutParams.dimAmount = dim;
            // Pushes the new dim to the live window only while shown; otherwise it stays in the TN
            // params. Before the first hook the call is dropped.
            if (overlayView != null && shown) {
                windowManager.updateViewLayout(overlayView, layoutParams);
            }
        }
    }
}
