/*
 * Builds the dock settings screen from XML. The dock background row opens DockBgSettingActivity.
 * The hotseat search switch takes its default from a boolean resource and is removed in the GN8
 * and GS8 launcher builds. Changes to the show-app-name switch are copied into SettingData.
 */
package com.torrovex.launcher.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.setting.dock.DockBgSettingActivity;

public class DockPreFragment extends SettingPreFragment {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.addPreferencesFromResource(R.xml.preference_dock);
        Preference findPreference = findPreference("pref_dock_bg");
        if (findPreference != null) {
            findPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    try {
                        DockPreFragment.this.startActivity(new Intent(DockPreFragment.this.getActivity(), DockBgSettingActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the click unconsumed, and a failure to start the
                    // activity is only logged.
                    return false;
                }
            });
            SettingsActivity.setupPrimePreferenceClick(getActivity(), findPreference);
        }
        Preference findPreference2 = (TwoStatePreference) findPreference("pref_hotseat_search");
        // This passes the boolean the resource resolves to, and it is set after
        // inflation.
        findPreference2.setDefaultValue(getResources().getBoolean(R.bool.show_hotseat_search));
        // In either launcher flag build the hotseat search switch is taken off the screen, after
        // its default has already been set.
        if (Utilities.IS_GN8_LAUNCHER || Utilities.IS_GS8_LAUNCHER) {
            getPreferenceScreen().removePreference(findPreference2);
        }
        Preference findPreference3 = (TwoStatePreference) findPreference("pref_show_app_name");
        if (findPreference3 != null) {
            findPreference3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(final Preference preference, Object obj) {
                    // A non-Boolean value is accepted without updating SettingData.
                    if (!(obj instanceof Boolean)) {
                        return true;
                    }
                    // The primitive is mapped to Boolean.TRUE or Boolean.FALSE and stored for the
                    // current activity before the change is accepted.
                    SettingData.setShowDockAppLabel(DockPreFragment.this.getActivity(), ((Boolean) obj).booleanValue() ? Boolean.TRUE : Boolean.FALSE);
                    return true;
                }
            });
        }
    }
}
