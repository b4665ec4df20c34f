/*
 * Builds the security and privacy settings screen from XML and wires three preferences: a click
 * that opens the unlock pattern chooser, a hidden-app lock switch and a fingerprint unlock switch.
 * The fingerprint switch is taken off the screen before API 23, and on API 23 and later when the
 * fingerprint helper reports neither support nor enrolled fingerprints. The two switches are
 * linked: turning the hidden-app lock off also unchecks fingerprint unlock. Turning fingerprint
 * unlock on while the device supports it but has none enrolled is refused, with a dialog that
 * offers the system Settings screen.
 */
package com.torrovex.launcher.setting.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.oreo.R;
import com.torrovex.launcher.locker.ChooseLockPattern;
import com.torrovex.launcher.locker.FingerprintCore;
import com.torrovex.launcher.util.AppUtil;

public final class CommonSecurityAndPrivacyPreFragment extends SettingPreFragment {
    private TwoStatePreference pref_common_lock_hidden_app;
    /**
     * Read inside the listeners below, which check it for null because findPreference returns null
     * when the XML lacks the key.
     */
    TwoStatePreference pref_common_unlock_by_fingerprint;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.settings_common_security_and_privacy);
        this.pref_common_lock_hidden_app = (TwoStatePreference) findPreference("pref_common_lock_hidden_app");
        this.pref_common_unlock_by_fingerprint = (TwoStatePreference) findPreference("pref_common_unlock_by_fingerprint");
        Preference findPreference = findPreference("pref_common_change_unlock_pattern");
        if (findPreference != null) {
            findPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    // Starts the pattern chooser from the host activity with request code 1100;
                    // returning true marks the click as handled.
                    ChooseLockPattern.startChooseLockActivity(1100, CommonSecurityAndPrivacyPreFragment.this.getActivity());
                    return true;
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintCore fingerprintCore = new FingerprintCore(getContext());
            // Removal needs both checks to fail, so a device that reports support but has no
            // enrolled fingerprints keeps the switch, and enabling it then reaches the dialog in
            // the change listener below.
            if (!fingerprintCore.isSupport() && !fingerprintCore.isHasEnrolledFingerprints()) {
                getPreferenceScreen().removePreference(this.pref_common_unlock_by_fingerprint);
            }
        } else if (this.pref_common_unlock_by_fingerprint != null) {
            getPreferenceScreen().removePreference(this.pref_common_unlock_by_fingerprint);
        }
        Preference preference = this.pref_common_lock_hidden_app;
        if (preference != null) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(final Preference preference, Object obj) {
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    // Only the off transition is handled: setChecked(false) stores the new state,
                    // so fingerprint unlock is cleared along with the lock, while turning the lock
                    // on leaves fingerprint unlock as it was.
                    if (!booleanValue && CommonSecurityAndPrivacyPreFragment.this.pref_common_unlock_by_fingerprint != null) {
                        CommonSecurityAndPrivacyPreFragment.this.pref_common_unlock_by_fingerprint.setChecked(false);
                    }
                    return true;
                }
            });
        }
        Preference preference2 = this.pref_common_unlock_by_fingerprint;
        if (preference2 != null) {
            preference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(final Preference preference, Object obj) {
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    FingerprintCore fingerprintCore2 = new FingerprintCore(CommonSecurityAndPrivacyPreFragment.this.getContext());
                    // The change is accepted when switching off, when support is false, or when
                    // fingerprints are enrolled; for example, switching on with support and
                    // nothing enrolled falls through to the dialog.
                    if (!booleanValue || !fingerprintCore2.isSupport() || fingerprintCore2.isHasEnrolledFingerprints()) {
                        return true;
                    }
                    new AlertDialog.Builder(CommonSecurityAndPrivacyPreFragment.this.getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert).setMessage(R.string.fingerprint_recognition_not_enrolled).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            // The flag is required because the activity is started from a Context
                            // rather than an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // A failure to start the system Settings screen is swallowed, so
                                // the button only closes the dialog.
                                CommonSecurityAndPrivacyPreFragment.this.getContext().startActivity(intent);
                            } catch (Exception unused) {
                            }
                        }
                    }).setNegativeButton(R.string.diy_cancel, (DialogInterface.OnClickListener) null).show();
                    // Returning false rejects the change, so the switch stays off while the dialog
                    // is shown.
                    return false;
                }
            });
        }
        AppUtil.isPrimeUser(mContext);
    }
}
