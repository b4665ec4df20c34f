/*
 * Builds the editor's views in code: a preview strip, a radio group of shapes, a colour label that
 * opens a picker, and a row of logo radios. The current values are read once in onCreate into
 * mShape, mColor and mLogo. Each listener updates its field and calls save, which stores the
 * value, rebuilds the preview from all three fields and sends the broadcast.
 */
package com.torrovex.launcher.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.welrovan.oreo.R;

import app.prefs.CommonUtils;

/**
 * Search bar style editor opened from the desktop settings: shape, colour and logo. Each choice is
 * saved at once under ui_desktop_search_bar_background / _color / _logo, the preview redraws, and
 * the search_style_action broadcast makes the search widget on the home screen rebuild itself.
 */
public class SearchStyleActivity extends BaseCompatActivity {
    /**
     * Each index equals the shape number stored and passed to SearchDrawable, so this order must
     * match its shapes 0 to 5.
     */
    private static final int[] SHAPE_NAMES = {R.string.search_shape_square, R.string.search_shape_rounded,
            R.string.search_shape_pill, R.string.search_shape_logo_pill, R.string.search_shape_date,
            R.string.search_shape_none};
    private int mShape;
    private int mColor;
    private int mLogo;
    private View mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply when nothing is stored: shape 1 (rounded corners), the resource colour,
        // and logo 0.
        mShape = CommonUtils.getIntCustomDefault(this, 1, "ui_desktop_search_bar_background");
        mColor = CommonUtils.getIntCustomDefault(this, getResources().getColor(R.color.search_bar_default_color), "ui_desktop_search_bar_color");
        mLogo = CommonUtils.getIntCustomDefault(this, 0, "ui_desktop_search_bar_logo");
        // This is 16dp in pixels; at density 2 it is 32, which makes the preview 96 pixels (48dp)
        // tall.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        mPreview = new View(this);
        content.addView(mPreview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 3));

        content.addView(label(R.string.search_style_shape));
        RadioGroup shapes = new RadioGroup(this);
        for (int i = 0; i < SHAPE_NAMES.length; i++) {
            // Buttons are checked while they are built, before the listener is set, so showing the
            // stored choice saves nothing. Ids are 10 plus the index, and a stored shape outside 0
            // to 5 leaves no button checked.
            shapes.addView(radio(getString(SHAPE_NAMES[i]), 10 + i, i == mShape));
        }
        shapes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reverses the id offset, so id 12 gives shape 2, the pill.
                mShape = checkedId - 10;
                save("ui_desktop_search_bar_background", mShape);
            }
        });
        content.addView(shapes);

        TextView color = label(R.string.search_style_color);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerPreference picker = new ColorPickerPreference(SearchStyleActivity.this);
                picker.setKey("ui_desktop_search_bar_color");
                picker.setAlphaSliderEnabled(true);
                picker.setHexValueEnabled(true);
                picker.setColor(mColor);
                // The picker reports the chosen colour here, and save stores it, which also
                // refreshes the preview and notifies the widget.
                picker.setOnPreferenceChangeListener((preference, newValue) -> {
                    mColor = (Integer) newValue;
                    save("ui_desktop_search_bar_color", mColor);
                    return false;
                });
                picker.showDialog();
            }
        });
        content.addView(color);

        content.addView(label(R.string.search_style_logo));
        RadioGroup logos = new RadioGroup(this);
        logos.setOrientation(RadioGroup.HORIZONTAL);
        // Seven buttons, labelled 1 to 7 for logos 0 to 6, get ids 100 to 106; the offset of 100
        // keeps them apart from the shape ids.
        for (int i = 0; i <= 6; i++) {
            logos.addView(radio(String.valueOf(i + 1), 100 + i, i == mLogo));
        }
        logos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reverses the offset, so id 103 gives logo 3.
                mLogo = checkedId - 100;
                save("ui_desktop_search_bar_logo", mLogo);
            }
        });
        content.addView(logos);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        setTitle(R.string.settings_search_bar_style);
        // Paints the preview with the loaded values once the views exist.
        updatePreview();
    }

    private TextView label(int text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The 48dp minimum height gives each label a comfortable touch height, which matters for
        // the clickable colour label.
        view.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        return view;
    }

    private RadioButton radio(String text, int id, boolean checked) {
        RadioButton button = new RadioButton(this);
        button.setId(id);
        button.setText(text);
        button.setChecked(checked);
        return button;
    }

    private void save(String key, int value) {
        LauncherPrefs.putInt(this, value, key);
        updatePreview();
        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("search_style_action");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void updatePreview() {
        // A new drawable is made each time, since SearchDrawable keeps shape, colour and logo in
        // final fields.
        mPreview.setBackground(new SearchDrawable(this, mShape, mColor, mLogo));
    }
}
