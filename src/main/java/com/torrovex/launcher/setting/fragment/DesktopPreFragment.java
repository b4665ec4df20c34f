/*
 * Builds the desktop settings screen and keeps its dependent preferences consistent. Before the
 * XML is inflated, a grid layout default is stored on first use on devices that Utilities reports
 * as six-inch phones. Listeners then keep enablement in step: the folder background colour is
 * disabled for the Galaxy Note folder style, and the dark-icons and transparent-bar switches
 * follow the hide and transparency switches. The same rules are applied once at start from stored
 * values. Enabling the darker overlay opens a dialog with an opacity seek bar that saves on
 * release, and disabling it sends a package-scoped broadcast.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.os.BuildCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SearchStyleActivity;
import com.torrovex.launcher.setting.SettingsActivity;
import app.prefs.CommonUtils;

public class DesktopPreFragment extends SettingPreFragment {
    Preference pref_folder_background_color;
    Preference ui_folder_style;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs only when no grid layout is stored yet; writing before addPreferencesFromResource
        // lets the inflated grid preference pick up the desktop_grid_5_4 string instead of its XML
        // default.
        if (TextUtils.isEmpty(CommonUtils.getStringCustomDefault(getActivity(), "ui_desktop_grid_layout", null)) && Utilities.isSixInChPhone (getActivity())) {
            LauncherPrefs.putString(getActivity(), "ui_desktop_grid_layout", getResources().getString(R.string.desktop_grid_5_4));
        }
        this.addPreferencesFromResource(R.xml.preference_desktop);
        Preference searchBarStylePref = findPreference("pref_search_bar_style");
        if (searchBarStylePref != null) {
            searchBarStylePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    try {
                        DesktopPreFragment.this.startActivity(new Intent(DesktopPreFragment.this.getActivity(), SearchStyleActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the click unconsumed, so any intent attached to the
                    // preference in XML would also run; a failure to start the activity is only
                    // logged.
                    return false;
                }
            });
        }
        if (!BuildCompat.isAtLeastO()) {
            // The add-icon-to-home switch is kept only on Android O and later.
            getPreferenceScreen().removePreference(findPreference("pref_add_icon_to_home"));
        }
        ui_folder_style = findPreference("ui_folder_style");
        pref_folder_background_color = findPreference("pref_folder_background_color");
        if (pref_folder_background_color != null && ui_folder_style != null) {
            // Compares the stored folder style, with the folder_default_style resource as
            // fallback, against the Galaxy Note style, so the colour preference starts disabled
            // for that style.
            if (TextUtils.equals(CommonUtils.getString(getContext(), R.string.folder_default_style, "ui_folder_style"), "folder_galaxy_note_style")) {
                pref_folder_background_color.setEnabled(false);
            }
            SettingsActivity.setupPrimePreferenceClick(getActivity(), pref_folder_background_color);
            ui_folder_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(final Preference preference, Object newValue) {
                    // Uses newValue because the stored value is updated only after this listener
                    // returns true.
                    if ("folder_galaxy_note_style".equals(newValue)) {
                        pref_folder_background_color.setEnabled(false);
                        return true;
                    }
                    pref_folder_background_color.setEnabled(true);
                    return true;
                }
            });
        }
        final TwoStatePreference darkIconsPref = (TwoStatePreference) findPreference("pref_desktop_dark_icons");
        // With shouldDisableView the row is drawn greyed out when disabled, not just made
        // unclickable.
        darkIconsPref.setShouldDisableView(true);
        final TwoStatePreference transparentBarPref = (TwoStatePreference) findPreference("pref_desktop_transparent_notification_bar");
        transparentBarPref.setShouldDisableView(true);
        transparentBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public final boolean onPreferenceChange(final Preference preference, Object newValue) {
                // There is no check of the hide switch here, because while the bar is hidden this
                // switch is disabled and cannot change.
                if (((Boolean) newValue).booleanValue()) {
                    darkIconsPref.setEnabled(false);
                    return true;
                }
                darkIconsPref.setEnabled(true);
                return true;
            }
        });
        TwoStatePreference twoStatePreference = (TwoStatePreference) findPreference("pref_desktop_hide_notification_bar");
        if (twoStatePreference != null) {
            twoStatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(final Preference preference, Object newValue) {
                    // Hiding the notification bar disables both dark icons and transparency, and
                    // showing the bar enables transparency again, and dark icons unless the bar
                    // is transparent.
                    if (!((Boolean) newValue).booleanValue()) {
                        darkIconsPref.setEnabled(!transparentBarPref.isChecked());
                        transparentBarPref.setEnabled(true);
                        return true;
                    }
                    darkIconsPref.setEnabled(false);
                    transparentBarPref.setEnabled(false);
                    return true;
                }
            });
            SettingsActivity.setupPrimePreferenceClick(getContext(), twoStatePreference);
        }
        // The initial states follow the same rules as the listeners. Hide is applied first and
        // transparency second, so when the bar is shown but transparent, dark icons ends up
        // disabled. The second block re-enables dark icons only while the bar is shown.
        if (LauncherPrefs.getBooleanCustomDefault(getContext(), "pref_desktop_hide_notification_bar", false)) {
            darkIconsPref.setEnabled(false);
            transparentBarPref.setEnabled(false);
        } else {
            darkIconsPref.setEnabled(true);
            transparentBarPref.setEnabled(true);
        }
        if (LauncherPrefs.getBooleanCustomDefault(getContext(), "pref_desktop_transparent_notification_bar", true)) {
            darkIconsPref.setEnabled(false);
        } else {
            // Example: with hide off and transparency off, both rows are enabled; with hide on and
            // transparency off, transparency is disabled, so dark icons copies that and stays
            // disabled.
            darkIconsPref.setEnabled(transparentBarPref.isEnabled());
        }
        final TwoStatePreference darkerOverlayPref = (TwoStatePreference) findPreference("pref_desktop_darker_overlay_enable");
        if (darkerOverlayPref != null) {
            darkerOverlayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only switching on with an attached activity opens the dialog; switching off,
                    // or on without an activity, takes the broadcast branch.
                    if (((Boolean) newValue).booleanValue() && DesktopPreFragment.this.getActivity() != null) {
                        View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.pref_desktop_darker_overlay_seekbar_item, (ViewGroup) null);
                        SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.darker_overlay_opacity_seekbar);
                        final TextView textView = (TextView) dialogView.findViewById(R.id.darker_overlay_opacity_textview);
                        // Returning false rejects the toggle when the inflated layout lacks either
                        // view.
                        if (seekBar == null || textView == null) {
                            return false;
                        }
                        // The stored opacity defaults to 20 and is shown with a percent sign
                        // before the bar is moved to it.
                        int opacity = LauncherPrefs.getIntCustomDefault(getContext(), 20, "pref_desktop_darker_overlay");
                        textView.setText(opacity + "%");
                        seekBar.setProgress(opacity);
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public final void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                textView.setText(progress + "%");
                            }

                            @Override
                            public final void onStopTrackingTouch(SeekBar seekBar) {
                                // The value is saved once when the finger lifts, while
                                // onProgressChanged only updates the label during the drag.
                                LauncherPrefs.putInt(getContext(), seekBar.getProgress(), "pref_desktop_darker_overlay");
                            }
                        });
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.LibTheme_MD_Dialog);
                        // The positive button has no listener and only dismisses; the dismiss
                        // listener is given this fragment.
                        builder.setTitle(R.string.pref_desktop_darker_overlay).setView(dialogView).setPositiveButton(R.string.confirm, (DialogInterface.OnClickListener) null).setOnDismissListener(new DarkerOverlayDismissListener(DesktopPreFragment.this));
                        Drawable background = builder.getBackground();
                        // Rounds the dialog corners with the theme card dimension only when the
                        // builder's background is a MaterialShapeDrawable.
                        if (background instanceof MaterialShapeDrawable) {
                            ((MaterialShapeDrawable) background).setCornerSize(mContext.getResources().getDimension(R.dimen.theme_card_round_corner));
                        }
                        builder.show();
                    } else {
                        Intent intent = new Intent("action_change_desktop_darker_overlay_opacity");
                        // setPackage limits delivery to receivers in that package.
                        intent.setPackage("com.welrovan.oreo");
                        DesktopPreFragment.this.getContext().sendBroadcast(intent);
                    }
                    // Both branches accept the toggle; only the missing-view case above rejects
                    // it.
                    return true;
                }
            });
        }
    }
}
