/*
 * Builds the theme settings screen from an XML resource and wires up its preferences. A rotation
 * toggle follows the system auto-rotate setting through a content observer. An icon-theme entry
 * shows a preview and opens the theme store, an icon-packs entry opens the store as well, and an
 * icon-shape list maps shape labels to theme package names. The observer is registered in onCreate
 * only when rotation is not allowed by default, and onDestroy unregisters it. Clicking the
 * icon-theme entry sets isWaitForResume, so onResume re-reads the stored theme name once after
 * returning from the store.
 */
package com.torrovex.launcher.setting.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.extra.preferencelib.preferences.SummaryListMDPreference;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.torrovex.launcher.LauncherApplication;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.pref.CustomPreference;
import com.torrovex.launcher.theme.LauncherThemeUtil;

import app.icon.theme.IconThemeLoader;

public class ThemePreFragment extends SettingPreFragment{
    /**
     * Package-private so the anonymous listeners and onResume can reach it; it stays null when the
     * resource has no such key.
     */
    CustomPreference pref_icon_theme;
    private TwoStatePreference pref_enable_color_mode;

    /**
     * Non-null only while it is registered with the content resolver: set in onCreate, cleared in
     * onDestroy.
     */
    private SystemDisplayRotationLockObserver mRotationLockObserver;

    /**
     * Set by a click on the icon-theme entry and consumed by the next onResume.
     */
    boolean isWaitForResume;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_theme);
        Context context = getActivity();
        ContentResolver resolver = context.getContentResolver();

        //Auto Rotation
        final Preference rotationPref = findPreference("pref_allowRotation");
        if (getResources().getBoolean(R.bool.allow_rotation)) {
            // Launcher supports rotation by default. No need to show this setting.
            getPreferenceScreen().removePreference(rotationPref);
        } else {
            // The observer keeps the preference and resolver so it can refresh the toggle's
            // enabled state and summary whenever the system rotation lock changes.
            mRotationLockObserver = new SystemDisplayRotationLockObserver(rotationPref, resolver);

            // Register a content observer to listen for system setting changes while
            // this UI is active.
            resolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, mRotationLockObserver);

            // Initialize the UI once
            mRotationLockObserver.onChange(true);
            // The default comes from Utilities, so a fresh install starts from the launcher's own
            // rotation default.
            rotationPref.setDefaultValue(Utilities.getAllowRotationDefaultValue(getActivity()));
        }
        //Icon Theme
        pref_icon_theme = (CustomPreference) findPreference("pref_icon_theme");
        if (pref_icon_theme != null) {
            // The preview is rebuilt each time the preference becomes visible, so it follows the
            // current theme package.
            pref_icon_theme.setOnPreferenceVisibleListener(new CustomPreference.OnPreferenceVisibleListener() {
                @Override
                public void onPreferenceVisible() {
                    ImageView widgetPreview = new ImageView(mContext);
                    String themePackageName = LauncherThemeUtil.getThemePackageName(mContext, false);

                    try {
                        // The built-in theme packages listed here all show the launcher's own
                        // icon. Any other package's icon comes from the package manager.
                        if (TextUtils.equals(themePackageName, "com.oro.launcher.o")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.emui")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.round")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.teardrop")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.s8")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.s8_no_unity")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.ios")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.o.square")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.Native")
                                || TextUtils.equals(themePackageName, "com.oro.launcher.color_theme")) {
                            widgetPreview.setImageResource(R.mipmap.ic_launcher_home);
                        } else {
                            widgetPreview.setImageDrawable(mContext.getPackageManager().getApplicationIcon(themePackageName));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // If the theme package is not installed, the exception is caught and the
                        // ImageView stays empty.
                        e.printStackTrace();
                    }
                    // The widget is set even when the lookup failed, which leaves a blank preview.
                    pref_icon_theme.setWidgetLayout(widgetPreview);
                }
            });

            // Show the selected theme name; a value of the wrong type is dropped from the preferences
            String themeName = "com.oro.launcher.o";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            try {
                themeName = prefs.getString("pref_theme_app_name", "com.oro.launcher.o");
            } catch (ClassCastException e) {
                // commit writes the removal at once, and the summary still shows the default name.
                prefs.edit().remove("pref_theme_app_name").commit();
            }
            pref_icon_theme.setSummary(themeName);
            pref_icon_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The flag is set before the store opens so that onResume refreshes the
                    // summary with whatever was picked there.
                    isWaitForResume = true;
                    KKStoreTabHostActivity.launch(null, mContext, false);
                    // Returning false lets the preference's normal click handling run as well.
                    return false;
                }
            });
        }

        Preference pref_icon_packs = findPreference("pref_icon_packs");
        if (pref_icon_packs != null) {
            pref_icon_packs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same store launch as the icon-theme entry, but with the last argument true
                    // instead of false.
                    KKStoreTabHostActivity.launch(null, mContext, true);
                    return false;
                }
            });
        }

        ColorPickerPreference pref_icon_base_color = (ColorPickerPreference) findPreference("pref_icon_base_color");
        pref_enable_color_mode = (TwoStatePreference) findPreference("pref_enable_color_mode");
        ColorPickerPreference pref_desktop_main_color = (ColorPickerPreference) findPreference("pref_desktop_main_color");
        ColorPickerPreference pref_drawer_main_color_normal = (ColorPickerPreference) findPreference("pref_drawer_main_color");
        ColorPickerPreference pref_drawer_main_color_x_mode = (ColorPickerPreference) findPreference("pref_drawer_main_color");

        SummaryListMDPreference pref_override_icon_shape = (SummaryListMDPreference) findPreference("pref_override_icon_shape");
        if (pref_override_icon_shape != null) {
            pref_override_icon_shape.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    CharSequence shapename = (CharSequence)newValue;
                    String shape;
                    // Example: "Circle" maps to the round theme package. "Use system default"
                    // depends on the launcher build flags, and a label not listed here changes no
                    // theme.
                    if (TextUtils.equals("Use system default", shapename)) {
                        if (Utilities.IS_O_LAUNCHER || Utilities.IS_P_LAUNCHER) {
                            shape = "com.oro.launcher.o";
                        } else if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                            shape = "com.oro.launcher.o.s8";
                        } else {
                            // Returning true still lets the preference store the new label, even
                            // though no theme package is set.
                            return true;
                        }
                    } else if(TextUtils.equals("Circle", shapename)){
                        shape = "com.oro.launcher.o.round";
                    } else if(TextUtils.equals("Squircle", shapename)){
                        shape = "com.oro.launcher.o.s8";
                    } else if(TextUtils.equals("Square", shapename)){
                        shape = "com.oro.launcher.o.square";
                    } else if(TextUtils.equals("Teardrop", shapename)){
                        shape = "com.oro.launcher.o.teardrop";
                    } else {
                        return true;
                    }
                    // The theme is set through the application context, not the fragment's
                    // context.
                    IconThemeLoader.setThemePackageName(LauncherApplication.getContext(), shape);
                    return true;
                }
            });
        }

        //prime
        if (context instanceof SettingsActivity ? !((SettingsActivity) context).isCharge() : false) {
            SettingsActivity.setupPrimePreferenceClick(getActivity(), pref_enable_color_mode);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared first so that one store visit leads to one refresh.
        if (isWaitForResume) {
            isWaitForResume = false;
            if (pref_icon_theme != null) {
                // Repeats the read done in onCreate, with the same fallback and cleanup for a
                // value of the wrong type, so the summary shows the choice made in the store.
                String themeName = "com.oro.launcher.o";
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                try {
                    themeName = prefs.getString("pref_theme_app_name", "com.oro.launcher.o");
                } catch (ClassCastException e) {
                    prefs.edit().remove("pref_theme_app_name").commit();
                }
                pref_icon_theme.setSummary(themeName);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregister the rotation observer.
        if (mRotationLockObserver != null) {
            final ContentResolver resolver = getActivity().getContentResolver();
            resolver.unregisterContentObserver(mRotationLockObserver);
            // Clearing the field keeps a repeated destroy from unregistering the observer twice.
            mRotationLockObserver = null;
        }
    }

    /**
     * Static, so it holds no reference to the fragment, only to the preference and the resolver it
     * updates.
     */
    private static final class SystemDisplayRotationLockObserver extends ContentObserver {

        private final Preference mRotationPref;
        private final ContentResolver mResolver;

        public SystemDisplayRotationLockObserver(
                Preference rotationPref, ContentResolver resolver) {
            // A Handler built with no arguments uses the current thread's Looper, so onChange
            // callbacks arrive on the thread that created the observer.
            super(new Handler());

            mRotationPref = rotationPref;
            mResolver = resolver;
        }

        @Override
        public final void onChange(boolean selfChange) {
            // A missing setting defaults to 1, which is treated as rotation enabled. When rotation
            // is enabled the preference is turned on with the allow text; when it is locked the
            // preference is turned off and shows the blocked text.
            boolean rotationEnabled = Settings.System.getInt(mResolver,
                    Settings.System.ACCELEROMETER_ROTATION, 1) == 1;

            mRotationPref.setEnabled(rotationEnabled);
            mRotationPref.setSummary(rotationEnabled ? R.string.allow_rotation_desc :
                    R.string.allow_rotation_blocked_desc);
        }
    }
}
