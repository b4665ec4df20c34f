/*
 * Reads and writes launcher settings through LauncherPrefs, turning stored values into the types
 * callers use. Each getter supplies its own default when a key has never been written, and most
 * setters write one key at once. The drawer background is split across two keys: the style string
 * picks a fixed colour, and only an unrecognised style falls through to the custom colour key.
 * setDrawerBgColorStyle also writes a matching drawer label colour, so the two stay in step.
 */
package com.torrovex.launcher.setting.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.util.AppUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.AppUtil;

public final class SettingData {
    /**
     * Starts from the stored flag, which defaults to true so a fresh install shows the guide. It
     * is then forced to false on the parallax build once enough time has passed since install or
     * usage-stats access is granted.
     */
    public static boolean getIsFirstRunGuide(Launcher launcher) {
        boolean bool=false;
        try {
            bool= LauncherPrefs.getBooleanCustomDefault(launcher, "pref_first_run_guide", true);
            // The threshold is 24*60*60*1000*5/25 = 86,400,000*5/25 = 17,280,000 ms, about 4.8
            // hours; the product stays below Integer.MAX_VALUE, so int arithmetic does not
            // overflow. A missing install time reads as -1, so the elapsed time is larger than the
            // current time and passes the test.
            if (Utilities.IS_PARALLAX_LAUNCHER && (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(launcher).getLong("key_current_version_install_time", -1L) > 24 * 60 * 60 * 1000 * 5 / 25 || AppUtil.hasUsageStatsPermission(launcher))) {
                bool = false;
            }
        } catch (Exception e) {
            // 读取失败时重置该标志
            PreferenceManager.getDefaultSharedPreferences(launcher).edit().remove("pref_first_run_guide").putBoolean("pref_first_run_guide",false).commit();
            // Any failure to read the flag means the guide is not shown.
            bool = false;
        }
        return bool;
    }

    public static String getShortcutIntent(Context context,String uri) {
        // The key is the given uri plus "_shortcut_intent". With nothing stored, the default is
        // the Launcher activity intent flattened with toUri(0), so callers always get a parseable
        // intent string.
        return LauncherPrefs.getStringCustomDefault(context,uri + "_shortcut_intent", new Intent(context, Launcher.class).toUri(0));
    }

    public static int getDrawerBgColor(Context context) {
        int color = Color.BLACK;
        String drawerBgColorStyle = LauncherPrefs.getStringCustomDefault(context, "pref_drawer_bg_color_style", "Dark");
        if (TextUtils.equals(drawerBgColorStyle, "Light")) {
            color = 0xFFF2F2F2;
        } else if (TextUtils.equals(drawerBgColorStyle, "Dark")) {
            // In Dark style the colour is 0 (fully transparent) when getDarkModeColor returns
            // anything but -1, and otherwise 0x60000000, black at alpha 0x60 out of 0xFF.
            color = AppUtils.getDarkModeColor(2, context) != -1 ? 0 : 0x60000000;
        } else if (TextUtils.equals(drawerBgColorStyle, "Transparent")) {
            color = Color.TRANSPARENT;
        } else if (TextUtils.equals(drawerBgColorStyle, "Blur wallpaper")) {
            color = Color.BLACK;
        } else {
            // Any style other than the four named ones uses the user's custom colour, with black
            // as the default.
            color = LauncherPrefs.getIntCustomDefault(context,Color.BLACK, "pref_drawer_bg_color");
        }
        return color;
    }

    public static String getDrawerBgColorStyle(Context context) {
        return LauncherPrefs.getStringCustomDefault(context, "pref_drawer_bg_color_style", "Dark");
    }

    /**
     * Only these nine gesture keys are recognised. Each returns its stored string, or null if
     * unset, and any other key also returns null. key must be non-null because equals is called on
     * it.
     */
    public static String getGestureAppsPkg(Context context,String key) {
        if(key.equals("pref_gesture_swipe_down_string")){
            return LauncherPrefs.getStringCustomDefault(context, "pref_gesture_swipe_down_string", null);
        }else if(key.equals("pref_gesture_swipe_up_string")){
            return  LauncherPrefs.getStringCustomDefault(context, "pref_gesture_swipe_up_string", null);
        }else if(key.equals("pref_gesture_pinch_in_string")){
            return  LauncherPrefs.getStringCustomDefault(context, "pref_gesture_pinch_in_string", null);
        }else if(key.equals("pref_gesture_pinch_out_string")){
            return  LauncherPrefs.getStringCustomDefault(context, "pref_gesture_pinch_out_string", null);
        }else if(key.equals("pref_gesture_desktop_double_tap_string")){
            return  LauncherPrefs.getStringCustomDefault(context, "pref_gesture_desktop_double_tap_string", null);
        }else if(key.equals("pref_gesture_two_fingers_up_string")){
            return  LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_up_string", null);
        }else if(key.equals("pref_gesture_two_fingers_down_string")){
            return LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_down_string", null);
        }else if(key.equals("pref_gesture_two_fingers_rotate_ccw_string")){
            return LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_rotate_ccw_string", null);
        }else if(key.equals("pref_gesture_two_fingers_rotate_cw_string")){
            return LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_rotate_cw_string", null);
        }else {
            return null;
        }
    }

    public static int getGesturePinchIn(Context context) {
        // Gesture actions are stored as decimal strings and parsed here. A stored value that is
        // not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_pinch_in", "13"));
    }

    public static int getGesturePinchOut(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_pinch_out", "0"));
    }

    public static int getGestureSwipeDown(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_swipe_down", "2"));
    }

    public static int getGestureSwipeUp(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_swipe_up", "5"));
    }

    public static int getGestureTwoFingersDown(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_down", "0"));
    }

    public static int getGestureTwoFingersRotateCCW(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_rotate_ccw", "0"));
    }

    public static int getGestureTwoFingersRotateCW(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_rotate_cw", "0"));
    }

    public static int getGestureTwoFingersUp(Context context) {
        return Integer.parseInt(LauncherPrefs.getStringCustomDefault(context, "pref_gesture_two_fingers_up", "1"));
    }

    public static String getHideAppsPkg(Context context) {
        // Returns an empty string, never null, when no hidden apps are stored.
        return LauncherPrefs.getStringCustomDefault(context,"pref_hide_apps", "");
    }

    public static boolean getIsFirstRunWelcome(Context context) {
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_first_run_welcome", true);
    }

    public static Boolean getShowDockAppLabel(Context context) {
        // The default comes from the show_app_name boolean resource, read through the application
        // context.
        return LauncherPrefs.getBooleanCustomDefault(context, "pref_show_app_name", LauncherApplication.getContext().getResources().getBoolean(R.bool.show_app_name));
    }

    public static void setDrawerBgColorStyle(Context context, String value) {
        // 100 acts as a marker meaning no label colour applies. Light gets black labels, Dark and
        // Transparent get white, and any other style leaves the stored label colour untouched.
        int color = 100;
        if (TextUtils.equals(value, "Light")) {
            color = Color.BLACK;
        } else if (TextUtils.equals(value, "Dark") || TextUtils.equals(value, "Transparent")) {
            color = Color.WHITE;
        }
        if (color != 100) {
            LauncherPrefs.putInt(context,color, "ui_drawer_color");
        }
        // The style is written after the label colour, so any label change is already stored when
        // the new style is in place.
        LauncherPrefs.putString(context, "pref_drawer_bg_color_style", value);
    }

    public static void setEyeProtection(Context context) {
        // Always writes false, whatever the current value.
        LauncherPrefs.putBoolean(context, "pref_eye_protection", false);
    }

    public static void setShowDockAppLabel(Activity activity, Boolean isShow) {
        LauncherPrefs.putBoolean(activity, "pref_show_app_name",isShow);
    }
}
