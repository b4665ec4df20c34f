/*
 * Reads and writes launcher settings, and once at startup moves values kept in MMKV stores back
 * into Android SharedPreferences. The getters read the default SharedPreferences directly, while
 * the setters write through PreferenceStore under the store name from getDefaultPrefsName. init
 * opens MMKV, then copies the default MMKV store, handles the weather store, and copies a fixed
 * set of named stores through recoveryFromMMKV. Every copied key passes through transportData,
 * which picks a typed MMKV getter from the key's name and writes the result to a SharedPreferences
 * editor. A store is touched only when it holds migrate_flag, and it is cleared after its editor
 * commits.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;


import com.torrovex.launcher.Utilities;
import com.tencent.mmkv.MMKV;

import java.util.Set;

import prefs.PreferenceStore;

/**
 * Holds no state of its own; each call looks up its store again from the Context it is given.
 */
public final class LauncherPrefs {
    /**
     * Returns the boolean for key, or def when the key is absent. If the key holds a value of
     * another type, getBoolean throws ClassCastException. The catch then deletes that value,
     * stores def in its place with a synchronous commit, and returns def, so later reads of the
     * key no longer throw.
     */
    public static boolean getBooleanCustomDefault(Context context, String key, boolean def) {
        boolean value;
        try {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            value = sp.getBoolean(key, def);
        } catch (ClassCastException e) {
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            //清除原有key
            sp.edit().remove(key).putBoolean(key, def).commit();
            value = def;
        }
        return value;
    }

    /**
     * Unlike the other getters, the default comes before the key here. There is no
     * ClassCastException handling, so a key stored with a non-int type makes this call throw to
     * the caller.
     */
    public static int getIntCustomDefault(Context context, int def, String key) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, def);
    }

    /**
     * As in the boolean getter, a value of the wrong type is removed when getString throws
     * ClassCastException. Here def is not written back, so the key is absent afterwards and def is
     * returned. A null def yields null for a missing key.
     */
    public static String getStringCustomDefault(Context context, String key, String def) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String value = null;
        try {
            value = sp.getString(key, def);
        } catch (ClassCastException e) {
            //清除原有key
            sp.edit().remove(key).commit();
            value = def;
            return value;
        }
        return value;
    }

    /**
     * Writes to the store named by getDefaultPrefsName. If the first put throws
     * ClassCastException, the key is removed and the put is tried once more. An exception from
     * that second attempt is not caught and leaves the method.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        try {
            final PreferenceStore ps = PreferenceStore.getInstance(context);
            ps.putBoolean(PreferenceStore.getDefaultPrefsName(context), key, value);
        } catch (ClassCastException e) {
            final PreferenceStore ps = PreferenceStore.getInstance(context);
            ps.removeAsync(PreferenceStore.getDefaultPrefsName(context), key);
            //写入数据
            ps.putBoolean(PreferenceStore.getDefaultPrefsName(context), key, value);
        }
    }

    /**
     * PreferenceStore.putInt takes the value before the store name and key, and this wrapper
     * likewise puts value before key. Callers must not swap the arguments as they would for
     * putBoolean or putString.
     */
    public static void putInt(Context context, int value, String key) {
        final PreferenceStore ps = PreferenceStore.getInstance(context);
        ps.putInt(value, PreferenceStore.getDefaultPrefsName(context), key);
    }

    /**
     * This is the only setter that goes through putStringAndReset; the boolean and int setters use
     * plain puts.
     */
    public static void putString(Context context, String key, String value) {
        final PreferenceStore ps = PreferenceStore.getInstance(context);
        ps.putStringAndReset(PreferenceStore.getDefaultPrefsName(context), key, value);
    }

    /**
     * Runs the MMKV-to-SharedPreferences migration. It returns at once for IS_RR_LAUNCHER builds
     * or when the default prefs already contain key_primary_version. Because each flagged store is
     * cleared after its copy is committed, a repeated run finds no migrate_flag and copies nothing
     * again.
     */
    public static void init(Context context) {
        if (Utilities.IS_RR_LAUNCHER) {
            return;
        }
        // 已经读取过 提前终止
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // key_primary_version is the only marker this method checks, and init itself writes it
        // only indirectly: it lands in the default prefs when the default MMKV store held it and
        // transportData copied it as an int. If that store lacks the key, init runs its full path
        // again on the next call.
        boolean has_init = pref.contains("key_primary_version");
        if (has_init) {
            return;
        }

        // If this first setup throws anything, MMKV.initialize is called again with a library loader
        // that loads the native library itself.
        try {
            int ignored = MMKV.SINGLE_PROCESS_MODE;
            // Stores live under the app files directory in a "mmkv" subfolder. The retry below
            // uses the same path, so both attempts open the same data.
            MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", null);
        } catch (Throwable e) {
            // The second attempt passes a loader that hands each library name MMKV asks for to
            // System.loadLibrary. If this attempt also throws, the exception leaves init.
            MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                @Override
                public final void loadLibrary(String libName) {
                    System.loadLibrary(libName);
                }
            });
        }

        MMKV mmkvSystem;
        try {
            // If no default instance can be obtained, init returns before any store is read or
            // written. Because nothing was written to prefs, a later call tries again.
            mmkvSystem = MMKV.defaultMMKV();
        } catch (RuntimeException e) {
            return;
        }

        // 转移默认的SharedPreferences
        boolean isDataMigrated = mmkvSystem.contains("migrate_flag");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Only a store holding migrate_flag is copied; a store without the flag keeps its data and
        // is left unchanged.
        if (isDataMigrated) {
            String[] allKey = mmkvSystem.allKeys();

            // One editor gathers every copied key, so all of them are written in the single commit
            // below.
            SharedPreferences.Editor newEditor = sp.edit();
            for (int j = 0; j < allKey.length; j++) {
                // allKeys includes migrate_flag itself, which reaches the catch-all branch of
                // transportData and is written to prefs as a boolean.
                String key = allKey[j];
                transportData(key, mmkvSystem, newEditor);
            }
            // commit writes synchronously, and the MMKV store is cleared only after it returns.
            newEditor.commit();
            mmkvSystem.clearAll();
        }

        // The weather store is checked for the same flag. When it is flagged, the MMKV store is
        // cleared, and nothing from it is written to pref_weather or to the default prefs.
        MMKV mmkvWeatherPrefs = MMKV.mmkvWithID("widget_weather_preference");
        boolean isWeatherDataMigrated = mmkvWeatherPrefs.contains("migrate_flag");
        SharedPreferences pref_weather = context.getSharedPreferences("widget_weather_preference", Context.MODE_PRIVATE);
        if (isWeatherDataMigrated) {
            String[] allWeatherKey = mmkvWeatherPrefs.allKeys();
            mmkvWeatherPrefs.clearAll();
        }

        // 重新拿出 用MMKV存的值
        recoveryFromMMKV(context, "wallpaper_preferences");
        // Each call uses one name both as the MMKV ID and as the SharedPreferences file. For
        // example, the "cache" MMKV store is copied into the private "cache" prefs file. The calls
        // run in the order listed, and each store is independent of the others.
        recoveryFromMMKV(context, "muzeiartsource_GalleryArtSource");
        recoveryFromMMKV(context, "muzeiartsource_FeaturedArt");
        recoveryFromMMKV(context, "cache");
        recoveryFromMMKV(context, "store_pref_file");
        recoveryFromMMKV(context, "sidebar_pref");
        recoveryFromMMKV(context, "pref_folder_preview_icon");
        recoveryFromMMKV(context, "launcher_extra_pre_name");
        recoveryFromMMKV(context, "switch_order");
    }

    /**
     * Copies one named MMKV store into the private SharedPreferences file of the same name. It
     * uses the same flag check, single commit and clear-after-commit steps as the default store in
     * init. The parameter is a store name, not a preference key.
     */
    private static void recoveryFromMMKV(Context context, String key) {
        MMKV mmkv = MMKV.mmkvWithID(key);
        boolean isDataMigrated = mmkv.contains("migrate_flag");
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        if (isDataMigrated) {
            String[] allKey = mmkv.allKeys();
            SharedPreferences.Editor pref_editor = pref.edit();
            for (int j = 0; j < allKey.length; j++) {
                String transportKey = allKey[j];
                transportData(transportKey, mmkv, pref_editor);
            }
            pref_editor.commit();
            mmkv.clearAll();
        }
    }

    /**
     * 存值
     */

    private static void
    transportData(String key, MMKV mmkvSystem, SharedPreferences.Editor newEditor) {
        // 12345 作为未取到值的标记
        if (TextUtils.equals(key, "pref_launcher_stop_times") ||
                TextUtils.equals(key, "migration_src_workspace_size") ||
                TextUtils.equals(key, "ui_desktop_grid_layout") ||
                TextUtils.equals(key, "ui_drawer_style") ||
                TextUtils.equals(key, "pref_extractedColors") ||
                TextUtils.equals(key, "pref_theme_package_name") ||
                TextUtils.equals(key, "widget_weather_preference") ||
                TextUtils.equals(key, "pref_change_wallpaper_form") ||
                TextUtils.equals(key, "ui_folder_preview_style") ||
                TextUtils.equals(key, "ui_folder_style") ||
                TextUtils.equals(key, "last_read_notification_artwork_token") ||
                TextUtils.equals(key, "last_read_notification_artwork_image_uri") ||
                TextUtils.equals(key, "pref_drawer_bg_color_style") ||
                key.contains("pref_gesture_swipe_up") ||
                key.contains("pref_gesture_swipe_down") ||
                key.contains("pref_gesture_pinch_in") ||
                key.contains("pref_gesture_pinch_out") ||
                key.contains("pref_gesture_two_fingers_down") ||
                key.contains("pref_gesture_two_fingers_up") ||
                key.contains("pref_gesture_two_fingers_rotate_ccw") ||
                key.contains("pref_gesture_two_fingers_rotate_cw") ||
                key.contains("pref_gesture_desktop_double_tap") ||
                key.contains("pref_gesture_swipe_down_string") ||
                key.contains("pref_gesture_swipe_up_string") ||
                key.contains("pref_gesture_pinch_in_string") ||
                key.contains("pref_gesture_pinch_out_string") ||
                key.contains("pref_gesture_two_fingers_up_string") ||
                key.contains("pref_gesture_two_fingers_down_string") ||
                key.contains("pref_gesture_two_fingers_rotate_ccw_string") ||
                key.contains("pref_gesture_two_fingers_rotate_cw_string") ||
                TextUtils.equals(key, "pref_show_badge_app") ||
                TextUtils.equals(key, "pref_common_change_unlock_pattern") ||
                TextUtils.equals(key, "colorpicker.selected.recent_colors") ||
                TextUtils.equals(key, "pref_override_icon_shape") ||
                TextUtils.equals(key, "folder_default_style") ||
                TextUtils.equals(key, "pref_hide_apps") ||
                TextUtils.equals(key, "sidebar_favorites") ||
                TextUtils.equals(key, "theme_file_name") ||
                TextUtils.equals(key, "pref_theme_package_name") ||
                TextUtils.equals(key, "pref_theme_app_name") ||
                TextUtils.equals(key, "pref_year_sub_price") ||
                TextUtils.equals(key, "pref_more_missed_call_count_string") ||
                TextUtils.equals(key, "pref_more_unread_sms_count_string") ||
                TextUtils.equals(key, "pref_common_enable_private_folder_apps") ||
                TextUtils.equals(key, "pref_app_lock_time") ||
                TextUtils.equals(key, "pref_app_lock_selected_apps") ||
                TextUtils.equals(key, "pref_app_lock_unlock_pattern") ||
                TextUtils.equals(key, "pref_theme_select_font") ||
                TextUtils.equals(key, "pref_common_select_application") ||
                TextUtils.equals(key, "pref_common_set_hidden_apps_for_guest_mode")
                ) {
            // The branches are tested in order, so a key that appears in several lists takes the
            // first match. For example, pref_launcher_stop_times also appears in the long list but
            // is copied as a string. The contains checks match substrings, so
            // pref_gesture_swipe_up also catches pref_gesture_swipe_up_string. A stored string
            // equal to "12345" cannot be told apart from a missing one and is not copied.
            String value = mmkvSystem.getString(key, "12345");
            if (!TextUtils.equals(value, "12345")) {
                newEditor.putString(key, value);
            }
        } else if (TextUtils.equals(key, "pref_launcher_stop_times") ||
                TextUtils.equals(key, "key_update_version_install_time") ||
                TextUtils.equals(key, "pref_search_widget_id") ||
                TextUtils.equals(key, "pref_weather_widget_id") ||
                TextUtils.equals(key, "show_popup_ad_times") ||
                TextUtils.equals(key, "RemainMemorySize") ||
                TextUtils.equals(key, "scheduled_update_time_millis") ||
                TextUtils.equals(key, "last_read_notification_artwork_id") ||
                TextUtils.equals(key, "pref_launcher_show_prime_times") ||
                TextUtils.equals(key, "pref_setting_show_prime_times") ||
                key.contains("user_creation_time_") ||
                TextUtils.equals(key, "scheduled_update_time_millis") ||
                TextUtils.equals(key, "time_stamp") ||
                TextUtils.equals(key, "last_req_service_cfg") ||
                TextUtils.equals(key, "pref_common_unlock_by_fingerprint") ||
                TextUtils.equals(key, "pref_common_lock_hidden_app")) {
            // key.contains("user_creation_time_") takes a whole family of keys, for example
            // user_creation_time_0. A real stored long of 12345 matches the sentinel and is
            // skipped.
            long value = mmkvSystem.getLong(key, 12345);
            if (value != 12345) {
                newEditor.putLong(key, value);
            }
        } else if (TextUtils.equals(key, "key_primary_version") ||
                TextUtils.equals(key, "migration_src_hotseat_count") ||
                TextUtils.equals(key, "pref_wallpaperId") ||
                TextUtils.equals(key, "ui_desktop_search_bar_background") ||
                TextUtils.equals(key, "pref_folder_background_color") ||
                TextUtils.equals(key, "KEY_RECOMMEND_VERSION") ||
                TextUtils.equals(key, "ui_desktop_search_bar_logo") ||
                TextUtils.equals(key, "pref_drawer_bg_color") ||
                TextUtils.equals(key, "ui_desktop_text_color_dark") ||
                TextUtils.equals(key, "ui_drawer_color") ||
                TextUtils.equals(key, "ui_dock_background_shape") ||
                TextUtils.equals(key, "ui_dock_background_color") ||
                TextUtils.equals(key, "ui_dock_background_alpha") ||
                TextUtils.equals(key, "pref_icon_base_color") ||
                TextUtils.equals(key, "pref_side_screen_main_color") ||
                TextUtils.equals(key, "pref_desktop_main_color") ||
                TextUtils.equals(key, "pref_drawer_main_color") ||
                TextUtils.equals(key, "pref_drawer_grid_cloumn_size") ||
                TextUtils.equals(key, "pref_drawer_grid_row_size") ||
                TextUtils.equals(key, "pref_badge_color") ||
                TextUtils.equals(key, "pref_badge_size") ||
                TextUtils.equals(key, "pref_badge_position") ||
                TextUtils.equals(key, "ui_desktop_search_bar_color") ||
                TextUtils.equals(key, "pref_desktop_darker_overlay") ||
                TextUtils.equals(key, "ui_drawer_sort_mode") ||
                TextUtils.equals(key, "show_prime_rate_click") ||
                key.contains("folder_icon_color_") ||
                key.endsWith("_like_num") ||
                TextUtils.equals(key, "pref_drawer_icon_label_color") ||
                TextUtils.equals(key, "ui_sidebar_color_wallpaper")
                ) {
            // key_primary_version is copied in this branch, and its presence in the default prefs
            // is what lets init return early later. The contains and endsWith checks cover
            // families of keys: any key containing folder_icon_color_ or ending in _like_num is
            // read as an int.
            int value = mmkvSystem.getInt(key, 12345);
            if (value != 12345) {
                newEditor.putInt(key, value);
            }
        } else if (TextUtils.equals(key, "pref_eye_protection_brightness") ||
                TextUtils.equals(key, "ui_desktop_icon_scale") ||
                TextUtils.equals(key, "progress") ||
                TextUtils.equals(key, "ui_desktop_text_size") ||
                TextUtils.equals(key, "ui_drawer_text_size") ||
                TextUtils.equals(key, "ui_drawer_icon_scale")) {
            // 12345 is exactly representable as a float, so the default read back compares equal
            // to the int literal. For the same reason, a stored 12345.0f is treated as missing.
            float value = mmkvSystem.getFloat(key, 12345);
            if (value != 12345) {
                newEditor.putFloat(key, value);
            }
        } else if (TextUtils.equals(key, "pref_hotseat_search") ||
                TextUtils.equals(key, "ui_dock_background_enable") ||
                TextUtils.equals(key, "ui_dock_navigation_bar_bg_enable") ||
                TextUtils.equals(key, "pref_first_run_welcome") ||
                TextUtils.equals(key, "pref_first_load_cfg") ||
                TextUtils.equals(key, "pref_eye_protection") ||
                TextUtils.equals(key, "pref_protection_timing") ||
                TextUtils.equals(key, "pref_hide_apps_isshowing") ||
                TextUtils.equals(key, "pref_is_quick_setting_showing") ||
                TextUtils.equals(key, "sidebar_show_more_news") ||
                TextUtils.equals(key, "sidebar_show_setting") ||
                TextUtils.equals(key, "pref_change_wallpaper_every") ||
                TextUtils.equals(key, "seen_tutorial")) {
            // A boolean has no spare value to serve as a sentinel. Each listed key is therefore
            // written even when it reads false, and it is present in prefs after the migration.
            boolean value = mmkvSystem.getBoolean(key, false);
            newEditor.putBoolean(key, value);
        } else {
            // 其余的key都按boolean转移
            if (TextUtils.equals(key, "check_is_apply_lockscreen") ||
                    TextUtils.equals(key, "disable_blur_when_screen_locked_enabled") ||
                    TextUtils.equals(key, "use_icon_shape") ||
                    TextUtils.equals(key, "pref_night_mode_enable") ||
                    TextUtils.equals(key, "pref_set_notification") ||
                    TextUtils.equals(key, "recent_app_expand_enable") ||
                    TextUtils.equals(key, "light_on_off") ||
                    TextUtils.equals(key, "showFavorites") ||
                    TextUtils.equals(key, "showMemoryClean") ||
                    TextUtils.equals(key, "showStorageManage") ||
                    TextUtils.equals(key, "showBatteryManage") ||
                    TextUtils.equals(key, "load_news") ||
                    TextUtils.equals(key, "pref_desktop_enable_side_bar") ||
                    TextUtils.equals(key, "load_news") ||
                    TextUtils.equals(key, "launcher.apps_view_shown") ||
                    TextUtils.equals(key, "EMPTY_DATABASE_CREATED") ||
                    TextUtils.equals(key, "pref_enable_recent_apps_section") ||
                    TextUtils.equals(key, "pref_dock_show_label") ||
                    TextUtils.equals(key, "pref_enable_corner") ||
                    TextUtils.equals(key, "pref_show_notification") ||
                    TextUtils.equals(key, "pref_need_guard") ||
                    TextUtils.equals(key, "pref_recommend_launcher") ||
                    TextUtils.equals(key, "migrate_flag") ||
                    TextUtils.equals(key, "migrate_2_flag") ||
                    TextUtils.equals(key, "boot_flag") ||
                    TextUtils.equals(key, "pref_recommend_launcher") ||
                    TextUtils.equals(key, "pref_desktop_transparent_notification_bar") ||
                    TextUtils.equals(key, "pref_theme_desktop_auto_fit_wallpaper") ||
                    TextUtils.equals(key, "pref_wallpaper_scrolling") ||
                    TextUtils.equals(key, "is_purchased") || true) {
                // The condition ends with "|| true", so it holds for every key that reaches it,
                // including migrate_flag and any key not named in an earlier branch. Each such key
                // is read with getBoolean(key, false) and written even when the result is false.
                boolean value = mmkvSystem.getBoolean(key, false);
                newEditor.putBoolean(key, value);
            } else if (TextUtils.equals(key, "is_sub_user") || true ||
                    TextUtils.equals(key, "ui_desktop_text_shadow") ||
                    TextUtils.equals(key, "ui_drawer_text_shadow") ||
                    TextUtils.equals(key, "ui_desktop_text_single_lines") ||
                    TextUtils.equals(key, "ui_drawer_text_single_lines") ||
                    TextUtils.equals(key, "ui_drawer_text_visible") ||
                    TextUtils.equals(key, "pref_first_enable_permission") ||
                    TextUtils.equals(key, "ui_desktop_lock_desktop") ||
                    TextUtils.equals(key, "pref_desktop_darker_overlay_enable") ||
                    TextUtils.equals(key, "pref_desktop_hide_notification_bar") ||
                    TextUtils.equals(key, "ui_desktop_text_visible") ||
                    TextUtils.equals(key, "pref_allowRotation") ||
                    TextUtils.equals(key, "pref_show_app_name") ||
                    TextUtils.equals(key, "pref_add_icon_to_home") ||
                    TextUtils.equals(key, "pref_desktop_dark_icons") ||
                    TextUtils.equals(key, "pref_first_run_guide") ||
                    TextUtils.equals(key, "pref_enable_color_mode") ||
                    TextUtils.equals(key, "pref_hide_apps_launcher_is_restart") ||
                    TextUtils.equals(key, "migrate_android_11") ||
                    TextUtils.equals(key, "pref_had_change_theme") ||
                    TextUtils.equals(key, "show_prime_rate_flag") ||
                    TextUtils.equals(key, "key_already_rate") ||
                    TextUtils.equals(key, "pref_more_missed_call_count_default") ||
                    TextUtils.equals(key, "pref_more_unread_sms_count_default") ||
                    TextUtils.equals(key, "ui_drawer_show_icon_labels") ||
                    TextUtils.equals(key, "ui_drawer_recent") ||
                    TextUtils.equals(key, "pref_app_lock_time_turns_off_is_need_lock") ||
                    TextUtils.equals(key, "pref_set_default_launcher") ||
                    key.endsWith("_is_like")) {
                boolean value = mmkvSystem.getBoolean(key, false);
                newEditor.putBoolean(key, value);
            } else if (TextUtils.equals(key, "apps_to_install") || TextUtils.equals(key, "subscriptions")) {
                Set<String> values = mmkvSystem.getStringSet(key, null);
                if (values != null) {
                    newEditor.putStringSet(key, values);
                }
            } else {
                // 其余转移为string和int和boolean类型
                Set<String> value = mmkvSystem.getStringSet(key, null);
                if (value != null) {
                    newEditor.putStringSet(key, value);
                } else {
                    String value2 = mmkvSystem.getString(key, "12345");
                    if (!TextUtils.equals(value2, "12345") && !TextUtils.isEmpty(value2)) {
                        newEditor.putString(key, value2);
                    } else {
                        int value3 = mmkvSystem.getInt(key, 12345);
                        float value4 = mmkvSystem.getFloat(key, 12345);
                        if (value3 != 12345 && value3 > -800000000 && value4 == 12345
                                && value3 != 1) {
                            newEditor.putInt(key, value3);
                        } else {
                            long value5 = mmkvSystem.getLong(key, 12345);
                            if (value5 != 12345 && value5 != 0) {
                                newEditor.putLong(key, value5);
                            } else if (value4 != 12345) {
                                newEditor.putFloat(key, value4);
                            } else {
                                boolean value6 = mmkvSystem.getBoolean(key, false);
                                if (value6) {
                                    newEditor.putBoolean(key, value6);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
