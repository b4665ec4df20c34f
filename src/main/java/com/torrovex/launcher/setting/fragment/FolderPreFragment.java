/*
 * Builds the folder settings screen and keeps the folder background-color option in step with the
 * chosen folder style. The color option is disabled whenever the galaxy-note style is active: once
 * on creation from the stored style, and again on every style change. Both preferences must exist
 * for any of this wiring to happen.
 */
package com.torrovex.launcher.setting.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.welrovan.oreo.R;
import com.torrovex.launcher.setting.SettingsActivity;
import app.prefs.CommonUtils;

/*
 Folder setting
*/
public final class FolderPreFragment extends SettingPreFragment {

    Preference ui_folder_style;
    Preference pref_folder_background_color;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.preference_folder);
        ui_folder_style = findPreference("ui_folder_style");
        pref_folder_background_color = findPreference("pref_folder_background_color");

        if (pref_folder_background_color != null && ui_folder_style != null) {
            // Reads the stored folder style, falling back to the folder_default_style resource, so
            // the initial enabled state matches what the user last chose.
            if (TextUtils.equals(CommonUtils.getString(getContext(), R.string.folder_default_style, "ui_folder_style"), "folder_galaxy_note_style"))
                pref_folder_background_color.setEnabled(false);

            // The prime-feature click handling is attached to the color option no matter which
            // style is active.
            SettingsActivity.setupPrimePreferenceClick(getActivity(), pref_folder_background_color);
            ui_folder_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    // Mirrors the creation-time check on each change, with the new value arriving
                    // as the list's selected entry value.
                    if ("folder_galaxy_note_style".equals(obj)) {
                        pref_folder_background_color.setEnabled(false);
                    } else
                        pref_folder_background_color.setEnabled(true);
                    return true;
                }
            });
        }

    }

}
