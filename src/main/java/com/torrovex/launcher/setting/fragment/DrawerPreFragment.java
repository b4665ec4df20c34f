/*
 * Builds the app-drawer settings screen from the preference_drawer XML and wires listeners to its
 * background-color style, grid size, drawer layout style and recent-apps switch. Each listener is
 * attached only when its preference exists in the inflated screen, so a key missing from the XML
 * leaves that feature inert. The grid dialog reads the current row and column counts from
 * CommonUtils, shows them in two reflection-styled NumberPickers, and hands both pickers to
 * DrawerGridSizeClickListener on confirm. The drawer-style listener and the grid preference share
 * the pref_drawer_portrait_grid field, so the grid entry's enabled state follows the selected
 * layout.
 */
package com.torrovex.launcher.setting.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.extra.preferencelib.preferences.SummaryListMDPreference;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.SettingsActivity;
import com.torrovex.launcher.setting.data.SettingData;
import app.prefs.CommonUtils;

import java.lang.reflect.Field;

/*
 Drawer setting
*/

public class DrawerPreFragment extends SettingPreFragment {

    /**
     * List preference whose chosen style decides which color gets written under the
     * ui_drawer_color key.
     */
    SummaryListMDPreference pref_drawer_bg_color_style;
    /**
     * Opens the row and column dialog, and is enabled or disabled by the drawer-style listener.
     */
    Preference pref_drawer_portrait_grid;
    private TwoStatePreference pref_enable_recent_apps_section;
    public static final int DEFAULT_INDEX;
    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_drawer);

        LauncherAppState.getInstance(mContext).getInvariantDeviceProfile().getDeviceProfile(mContext);
        pref_drawer_bg_color_style = (SummaryListMDPreference) findPreference("pref_drawer_bg_color_style");
        if (pref_drawer_bg_color_style != null) {

            SettingData.getDrawerBgColor(getActivity());

            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Each named style stores one fixed color under ui_drawer_color. Light stores
                    // the dark icon text color resource, while Dark, Transparent and Blur
                    // wallpaper all share a single parsed color.
                    if (TextUtils.equals("Light", (CharSequence) newValue)) {
                        LauncherPrefs.putInt(getActivity(), getResources().getColor(R.color.allapps_icon_text_dark_color), "ui_drawer_color");
                    } else if (TextUtils.equals("Dark", (CharSequence) newValue)
                            || TextUtils.equals("Transparent", (CharSequence) newValue)
                            || TextUtils.equals("Blur wallpaper", (CharSequence) newValue)) {
                        LauncherPrefs.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                    } else {
                        Preference pref_drawer_bg_color = new ColorPickerPreference(getActivity());
                        pref_drawer_bg_color.setKey("pref_drawer_bg_color");
                        ((ColorPickerPreference) pref_drawer_bg_color).setAlphaSliderEnabled(true);
                        ((ColorPickerPreference) pref_drawer_bg_color).setHexValueEnabled(true);
                        ((ColorPickerPreference) pref_drawer_bg_color)
                                .setColor(LauncherPrefs.getIntCustomDefault(getActivity(), Color.BLACK,
                                        "pref_drawer_bg_color"));
                        ((ColorPickerPreference) pref_drawer_bg_color).showDialog();
                        pref_drawer_bg_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue2) {
                                LauncherPrefs.putInt(getActivity(), ((Integer) newValue2), "pref_drawer_bg_color");
                                return true;
                            }
                        });

                    }
                    // Returning true lets the list preference persist whichever style was picked,
                    // including the custom branch.
                    return true;
                }
            });
        }

        pref_drawer_portrait_grid = findPreference("ui_drawer_portrait_grid");
        pref_drawer_portrait_grid.setSummary(CommonUtils.getDrawerGridRow(getContext()) + " x " + CommonUtils.getDrawerGridColumn(getContext()));

        if (pref_drawer_portrait_grid != null) {
            Preference.OnPreferenceClickListener onClickListener = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog is rebuilt on every click, so both pickers always start from the
                    // currently stored grid values.
                    MaterialAlertDialogBuilder builder;
                    AlertDialog alertDialog;
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    View dialog_layout = inflater.inflate(R.layout.two_number_picker_preference_layout, null);

                    NumberPicker picker1 = (NumberPicker) dialog_layout.findViewById(R.id.picker1);
                    // Both pickers use the same range of 3 to 12, so a stored value outside it is
                    // clamped by NumberPicker when setValue runs.
                    picker1.setMaxValue(12);
                    picker1.setMinValue(3);
                    picker1.setValue(CommonUtils.getDrawerGridRow(getContext()));
                    // Divider color and height are set by reflection because NumberPicker has no
                    // public setter for them here.
                    setDividerColor(picker1, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(picker1);
                    TextView title1 = (TextView) dialog_layout.findViewById(R.id.title1);
                    title1.setText(R.string.row);

                    NumberPicker picker2 = (NumberPicker) dialog_layout.findViewById(R.id.picker2);
                    picker2.setMaxValue(12);
                    picker2.setMinValue(3);
                    picker2.setValue(CommonUtils.getDrawerGridColumn(mContext));
                    setDividerColor(picker2, getContext().getResources().getColor(R.color.theme_text_color));
                    setNumberPickerDivider(picker2);

                    TextView title2 = (TextView) dialog_layout.findViewById(R.id.title2);
                    title2.setText(R.string.column);

                    // The confirm handler gets both pickers directly and reads the chosen values
                    // when pressed, while cancel just dismisses without saving.
                    builder = new MaterialAlertDialogBuilder(getActivity(), R.style.Theme_MaterialComponents_Light_Dialog_Alert);
                    builder.setTitle(R.string.drawer_grid)
                            .setView(dialog_layout)
                            .setPositiveButton(R.string.confirm, new DrawerGridSizeClickListener(DrawerPreFragment.this, picker1, picker2))
                            .setNegativeButton(R.string.cancel, null);


                    // Set corner radius
                    Drawable mDrawable = builder.getBackground();
                    // The builder's background is only reshaped when it is a
                    // MaterialShapeDrawable; any other drawable keeps its default corners.
                    if(mDrawable instanceof MaterialShapeDrawable) {
                        ((MaterialShapeDrawable) mDrawable).setCornerSize(mContext.getResources().getDimension(R.dimen.card_round_corner));
                    }


                    alertDialog = builder.create();

                    alertDialog.show();
                    // Returning false reports the click as not consumed, so the preference's
                    // default click handling still runs after the dialog is shown.
                    return false;
                }
            };

            pref_drawer_portrait_grid.setOnPreferenceClickListener(onClickListener);
        }

        SummaryListMDPreference mDrawerStyle = (SummaryListMDPreference) findPreference("ui_drawer_style");

        if (mDrawerStyle != null) {
            mDrawerStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // If the grid preference is missing, returning false rejects the style change,
                    // so the new layout is not persisted.
                    if (pref_drawer_portrait_grid == null)
                        return false;

                    // Only the horizontal layout enables the grid size setting, so picking any
                    // other value greys it out.
                    if (TextUtils.equals((String) newValue, "horizontal")) {
                        pref_drawer_portrait_grid.setEnabled(true);
                    } else {
                        pref_drawer_portrait_grid.setEnabled(false);
                    }
                    return true;
                }

            });

        }

        //Prime preference
        pref_enable_recent_apps_section = (TwoStatePreference) findPreference("pref_enable_recent_apps_section");
        // The prime-feature click handling is attached only when the recent-apps switch is present
        // in the XML.
        if (pref_enable_recent_apps_section != null) {
            SettingsActivity.setupPrimePreferenceClick(getContext(), pref_enable_recent_apps_section);
        }

    }

    /**
     * Swaps NumberPicker's private selection divider for a plain ColorDrawable of the given color.
     * If the field is absent or not accessible, the exception is printed and the picker keeps its
     * stock divider.
     */
    private static void setDividerColor(NumberPicker picker, int color) {
        try {
            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
            if (pf != null) {
                pf.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(color);
                pf.set(picker, colorDrawable);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans NumberPicker's declared fields for the divider height and sets it to 2. The raw int
     * has no unit conversion, so it is in pixels.
     */
    private static void setNumberPickerDivider(NumberPicker picker) {
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, 2);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first match, and if no field has that name the loop ends with
                // the picker unchanged.
                break;
            }
        }
    }
}
