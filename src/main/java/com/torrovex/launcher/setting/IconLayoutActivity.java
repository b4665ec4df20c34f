/*
 * Lets the user tune how launcher icons look, either on the desktop or in the app drawer depending
 * on the "AppearanceType" intent extra, while a row of preview icons shows the result live.
 * onCreate reads each stored setting under a key chosen by the layout type, applies it to the
 * preview icons, sets the matching control and then attaches a listener. Each listener writes
 * changes back to preferences and reapplies them to the same icons. The preview list mIcons is the
 * state every listener shares, so it is filled before any control is wired up.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.prefs.CommonUtils;

import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.extra.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.welrovan.oreo.R;
import com.material.widget.Switch;
import com.torrovex.launcher.AllAppsList;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.setting.data.SettingData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settings page shown without enter or exit animation; all setup happens in onCreate, and the
 * lifecycle hooks below only handle the transition and analytics calls.
 */
public class IconLayoutActivity extends AppCompatActivity {
    int mLayoutType = 1; //0-->drawer;1-->desktop
    /**
     * Application context used for most preference reads and writes; the color picker and the
     * drawer background lookup use the activity itself instead.
     */
    Context mContext;

    private LinearLayout mPreviewIconParent;
    private AppCompatSeekBar mIconSizeSeekBar;
    private Switch mLabelVisibleSwitch;
    private Toolbar mToolbar;
    private ViewGroup mcontainerView;
    private AllAppsList mAppsList;
    TextView mIconSizeTextView;
    /**
     * Preview BubbleTextViews taken from the preview_icons container in child order; every setting
     * read or changed on this page is applied to each of them.
     */
    ArrayList mIcons = new ArrayList();

    ColorPickerSwatch mLabelColorSwatch;

    AppCompatSeekBar mLabelSizeSeekBar;
    /**
     * Supplies the base label pixel sizes that the stored label-size factor multiplies.
     */
    DeviceProfile mDeviceProfile;
    private View mLabelSingleContainer;
    AppCompatCheckedTextView mLabelSingleLineCheckBox;
    private View mLabelShadowContainer;
    AppCompatCheckedTextView mLabelShadowCheckBox;
    /**
     * Each control is set to its stored value before its listener is attached, so the initial
     * setProgress and setChecked calls do not write the preference back or trigger a second
     * update.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // turn off animation
        overridePendingTransition(0, 0);

        setContentView(R.layout.icon_layout_activity);

        mContext =getApplicationContext();
        LauncherAppState app = LauncherAppState.getInstance(mContext);
        mDeviceProfile = app.getInvariantDeviceProfile().getDeviceProfile(mContext);

        float density = getResources().getDisplayMetrics().density;
        // The launching intent must carry extras, since getExtras() returns null otherwise;
        // "desktop" selects layout 1, and any other value or a missing key selects the drawer
        // layout 0.
        String mType = getIntent().getExtras().getString("AppearanceType");
        if (TextUtils.equals("desktop", mType)) {
            mLayoutType = 1;
        }else{
            mLayoutType = 0;
        }
        mToolbar = findViewById(R.id.toolbar);
        mcontainerView = findViewById(R.id.fragment_container);
        mPreviewIconParent  = findViewById(R.id.preview_icons);
        // Every child of preview_icons must be a BubbleTextView, or the cast throws
        // ClassCastException.
        for (int i=0; i<mPreviewIconParent.getChildCount(); i++) {
            mIcons.add((BubbleTextView) mPreviewIconParent.getChildAt(i));
        }

        if (mLayoutType == 0) {
            String bg_style = SettingData.getDrawerBgColorStyle(this);
            int custom_color = SettingData.getDrawerBgColor(this);
            // Only these four style names tint the preview background, each with the stored drawer
            // color; any other style leaves the layout's own background in place.
            if (TextUtils.equals(bg_style ,"Dark")
                    || TextUtils.equals(bg_style, "Transparent")
                    || TextUtils.equals(bg_style, "Light")
                    || TextUtils.equals(bg_style, "Custom")) {
                mcontainerView.setBackgroundColor(custom_color);
            }
        }



        mIconSizeSeekBar = findViewById(R.id.scale_seekbar);
        Switch autoScale = findViewById(R.id.scale_switch);
        mIconSizeTextView = findViewById(R.id.scale_textview);

        mLabelVisibleSwitch = findViewById(R.id.label_visible);
        mLabelSizeSeekBar = findViewById(R.id.label_size_seekbar);
        mLabelSingleContainer = findViewById(R.id.label_single_line_frame);
        mLabelShadowContainer = findViewById(R.id.label_shadow_frame);
        mLabelShadowCheckBox = findViewById(R.id.label_shadow);
        mLabelSingleLineCheckBox = findViewById(R.id.label_single_line);
        mLabelColorSwatch = findViewById(R.id.label_color);

        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener((View v) -> IconLayoutActivity.this.finish());

        mAppsList = app.getModel().mBgAllAppsList;
        if (mAppsList.data.size() > 0) {
            // Binds the first apps of the all-apps list to the preview icons, one app per icon;
            // with fewer apps than icons the remaining icons keep whatever the layout gave them.
            for (int i=0; i<mAppsList.data.size() && i < mIcons.size(); i++) {
                BubbleTextView icon = (BubbleTextView)mIcons.get(i);
                icon.applyFromApplicationInfo(mAppsList.data.get(i));
            }
        }

        // The key is picked once here and captured by the seek bar listener below, so reads and
        // writes always use the same desktop or drawer key.
        final String s = (mLayoutType == 1) ? "ui_desktop_icon_scale" : "ui_drawer_icon_scale";
        float floatVal;

        floatVal = CommonUtils.getFloatCustomDefault(mContext, s);
        // The loop body is empty: the update clause applies the stored scale to each icon as the
        // iterator advances.
        for (Iterator mIcon = mIcons.iterator(); mIcon.hasNext(); ((BubbleTextView)mIcon.next()).updateIconScale(floatVal)) {
        }
        // seek bar progress 0 corresponds to an icon scale of 80 %
        int iSv = (int)((floatVal * 100.0f) - 80.0f);
        // Progress is the scale in percent minus 80: a stored 1.0 gives progress 20 and the text
        // "100 %"; the int cast truncates, so 0.955 gives 15 and "95 %".
        mIconSizeSeekBar.setProgress(iSv);
        mIconSizeTextView.setText(iSv + 80 + " %");

        mIconSizeSeekBar.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIconSizeTextView.setText((progress + 80) + " %");
                // Inverse of the mapping above: progress 30 gives 0.01 * 110 = 1.10, which is
                // stored and applied at once. fromUser is not checked, so any progress change is
                // persisted.
                float scale = (float)(0.01D * (double)(progress + 80));
                CommonUtils.putFloat(mContext, s, scale);
                Iterator iterator = mIcons.iterator();

                while(iterator.hasNext()) {
                    BubbleTextView icon = (BubbleTextView)iterator.next();
                    icon.updateIconScale(scale);
                }

            }

        });

        //label color
        final String desktopColorKey = "ui_desktop_text_color_dark";
        final String drawerColorKey = "ui_drawer_color";
        final String empty_color = (mLayoutType== 1) ? desktopColorKey : drawerColorKey;
        // When nothing is stored, the default comes from the workspace or all-apps icon text color
        // resource, matching the layout type.
        int color = CommonUtils.getIntCustomDefault(mContext, ContextCompat.getColor(mContext, (mLayoutType== 1) ? R.color.workspace_icon_text_color : R.color.allapps_icon_text_color), empty_color);
        for (BubbleTextView icon : (ArrayList<BubbleTextView>)mIcons) {
            icon.setTextColor(color);
        }

        mLabelColorSwatch.setColor(color);
        mLabelColorSwatch.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // A new picker dialog is built on every click of the swatch and seeded through
                // CommonUtils.getInt with the label color key.
                ColorPickerPreference p = new ColorPickerPreference(IconLayoutActivity.this);
                p.setKey("ui_dock_background_color");
                p.setAlphaSliderEnabled(true);
                p.setHexValueEnabled(true);
                p.setColor(CommonUtils.getInt(IconLayoutActivity.this, R.color.hotseat_bg, empty_color));
                p.showDialog();
                p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference p2, Object newVal) {
                        int colorVal = (int)newVal;
                        // The chosen color is saved under the same desktop or drawer key that was
                        // read at startup, then shown on the swatch and every preview label.
                        LauncherPrefs.putInt(IconLayoutActivity.this, colorVal, empty_color);
                        mLabelColorSwatch.setColor(colorVal);
                        // Picking a desktop label color by hand turns off the
                        // auto-fit-to-wallpaper preference; drawer colors leave that preference
                        // untouched.
                        if (TextUtils.equals(empty_color, desktopColorKey)) {
                            LauncherPrefs.putBoolean(IconLayoutActivity.this, "pref_theme_desktop_auto_fit_wallpaper", false);
                        }
                        for (BubbleTextView icon : (ArrayList<BubbleTextView>)mIcons) {
                            icon.setTextColor(colorVal);
                        }
                        // Returning true tells the preference framework to accept the new value.
                        return true;
                    }

                });
            }
        });

        //label size
        final String labelSizeKey = (mLayoutType == 1) ? "ui_desktop_text_size" : "ui_drawer_text_size";
        float labelSize = CommonUtils.getFloatCustomDefault(mContext, labelSizeKey);
        // The stored value is a factor, not a size: the pixel size is the device-profile base size
        // times the factor, so 1.2 on a 14 px base gives 16.8 px.
        float labelSizePixel = (mLayoutType == 1) ? mDeviceProfile.iconTextSizePx : mDeviceProfile.allAppsIconTextSizePx;
        float size = labelSizePixel * labelSize;
        for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
            // The size has already been computed in pixels from the device profile, so it must not
            // be scaled again as sp.
            bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // Progress is factor * 10 - 8, so a factor of 1.0 maps to progress 2 and progress 0 means
        // 0.8; the cast truncates fractional results.
        mLabelSizeSeekBar.setProgress(((int)(labelSize * 10.0f - 8)));
        mLabelSizeSeekBar.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Inverse of the mapping above: progress 4 gives 0.1 * 12 = 1.2. The base size is
                // read again from the device profile on every change.
                float lSize = (float)(0.1F * (float)(progress + 8));
                CommonUtils.putFloat(mContext, labelSizeKey, lSize);
                float lsize = (mLayoutType == 1) ? mDeviceProfile.iconTextSizePx : mDeviceProfile.allAppsIconTextSizePx;
                float size = lSize * lsize;
                for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
                    bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }

        });

        //label shadow
        final String shadow = (mLayoutType == 1) ? "ui_desktop_text_shadow" : "ui_drawer_text_shadow";
        // Shadow defaults to off when nothing is stored, while single-line and visibility below
        // default to on.
        boolean enable = CommonUtils.getBooleanCustomDefault(mContext, shadow, false);
        mLabelShadowCheckBox.setChecked(enable);
        for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
            bubbleTextView.setShadow(enable);
        }
        mLabelShadowCheckBox.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // A CheckedTextView does not toggle itself on click, so the handler flips the
                // check first and then stores and applies the new state.
                mLabelShadowCheckBox.setChecked(!mLabelShadowCheckBox.isChecked());
                LauncherPrefs.putBoolean(mContext, shadow, mLabelShadowCheckBox.isChecked());
                boolean enable = mLabelShadowCheckBox.isChecked();
                for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
                    bubbleTextView.setShadow(enable);
                }
            }
        });

        //single line

        final String  single_line = (mLayoutType == 1) ? "ui_desktop_text_single_lines" : "ui_drawer_text_single_lines";
        boolean singleLine = CommonUtils.getBooleanCustomDefault(mContext, single_line, true);
        mLabelSingleLineCheckBox.setChecked(singleLine);
        for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
            bubbleTextView.setSingleLine(singleLine);
        }
        mLabelSingleLineCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same manual toggle as the shadow box: flip, read back the new state, persist it,
                // then apply it to every preview label.
                mLabelSingleLineCheckBox.setChecked(!mLabelSingleLineCheckBox.isChecked());
                boolean singleLine = mLabelSingleLineCheckBox.isChecked();
                LauncherPrefs.putBoolean(mContext, single_line, singleLine);
                for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
                    bubbleTextView.setSingleLine(singleLine);
                }
            }
        });

        final String visible = (mLayoutType == 1) ? "ui_desktop_text_visible" : "ui_drawer_text_visible";
        boolean visibleValue = CommonUtils.getBooleanCustomDefault(mContext, visible, true);
        mLabelVisibleSwitch.setChecked(visibleValue);
        for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
            bubbleTextView.setTextVisibility(visibleValue);
        }
        // Hiding labels disables the shadow, single-line, color and size controls; the icon scale
        // bar stays usable because it does not depend on labels.
        mLabelVisibleSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                LauncherPrefs.putBoolean(mContext, visible, isChecked);
                for (BubbleTextView bubbleTextView : (ArrayList<BubbleTextView>)mIcons) {
                    bubbleTextView.setTextVisibility(isChecked);
                }
                mLabelShadowCheckBox.setEnabled(isChecked);
                mLabelSingleLineCheckBox.setEnabled(isChecked);
                mLabelColorSwatch.setEnabled(isChecked);
                mLabelSizeSeekBar.setEnabled(isChecked);
            }
        });
        // The listener only reacts to later changes, so the enabled state of the dependent
        // controls is set here from the stored visibility.
        mLabelShadowCheckBox.setEnabled(visibleValue);
        mLabelSingleLineCheckBox.setEnabled(visibleValue);
        mLabelColorSwatch.setEnabled(visibleValue);
        mLabelSizeSeekBar.setEnabled(visibleValue);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Suppresses the exit transition, matching the one turned off in onCreate.
        overridePendingTransition(0, 0);
        // Reports the pause to the Umeng analytics agent; paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent, the counterpart of the onPause call.
        MobclickAgent.onResume(this);
    }
}
