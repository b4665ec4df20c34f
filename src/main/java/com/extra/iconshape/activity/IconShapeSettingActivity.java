/*
 * Finds every radio button in the bound layout and checks the one that matches the saved shape, or
 * shape_none when masking is off. Each choice is written straight to the default preferences file.
 * Shape clicks and the masking switch share one path: a shape click stores the shape key and flips
 * the switch when needed, and the switch listener stores use_icon_shape. Either way, applied()
 * restarts the launcher model's loader and sets RESULT_OK.
 */
package com.extra.iconshape.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.torrovex.launcher.LauncherAppState;
import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.iconshape.databinding.ActivityAdaptiveiconBinding;
import prefs.PreferenceStore;

/**
 * The icon-shape picker: one shape of the list (saved under "internal_icon_shape"), or none, and
 * the masking switch ("use_icon_shape"). A change reloads the home screen's icons in the new shape.
 */
public class IconShapeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    ActivityAdaptiveiconBinding binding;
    private final ArrayList<RadioButton> shapeButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_adaptiveicon);
        // Variable id 1 is icon_shape in DataBinderMapperImpl, so the layout receives this
        // activity.
        binding.setVariable(1, this);
        binding.backButton.setOnClickListener(v -> finish());
        // This must run before the loop below, which sees only the buttons already collected.
        collect(binding.getRoot());
        PreferenceStore store = PreferenceStore.getInstance(this);
        String prefs = PreferenceStore.getDefaultPrefsName(this);
        boolean enabled = store.isUseIconShape(prefs);
        // When masking is off, the stored shape is ignored and only shape_none is checked.
        String current = enabled ? store.getIconShape(prefs) : null;
        for (RadioButton button : shapeButtons) {
            button.setChecked(enabled ? keyOf(button).equals(current) : button.getId() == R.id.shape_none);
            button.setOnClickListener(this);
        }
        binding.iconThemeMaskingSwitch.setChecked(enabled);
        binding.iconThemeMaskingSwitch.setOnCheckedChangeListener((button, checked) -> {
            // The value is saved before applied() so that the reload reads the new setting.
            settings().putBoolean("use_icon_shape", checked).commit();
            applied();
        });
    }

    /**
     * Walks the view tree depth first and gathers every RadioButton, whatever group it sits in;
     * this is why onClick unchecks the other buttons by hand.
     */
    private void collect(View view) {
        if (view instanceof RadioButton) {
            shapeButtons.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The preference key of a shape button, from its id: shape_3 is "shape3", shape_flower_3 "flower_3". */
    private String keyOf(RadioButton button) {
        // The "shape_" prefix is removed from the id's entry name; for example,
        // shape_rounded_square becomes rounded_square, which the switch below turns into
        // round_square.
        String name = getResources().getResourceEntryName(button.getId()).substring("shape_".length());
        if (name.matches("\\d+")) {
            return "shape" + name;
        }
        switch (name) {
            case "rounded_square":
                return "round_square";
            case "square_small_corners":
                return "square_small_corner";
            default:
                return name;
        }
    }

    @Override
    public void onClick(View view) {
        for (RadioButton button : shapeButtons) {
            button.setChecked(button == view);
        }
        boolean none = view.getId() == R.id.shape_none;
        // Choosing none leaves the saved shape key untouched; only use_icon_shape changes, through
        // the switch.
        if (!none) {
            settings().putString("internal_icon_shape", keyOf((RadioButton) view)).commit();
        }
        // the switch's listener saves use_icon_shape and reloads
        if (binding.iconThemeMaskingSwitch.isChecked() == none) {
            // The switch disagrees with the choice, for example a shape picked while masking is
            // off, so flipping it lets its listener save and reload.
            binding.iconThemeMaskingSwitch.setChecked(!none);
        } else {
            // The switch already matches, so its listener will not fire; reloading here still
            // applies the newly saved shape key.
            applied();
        }
    }

    /** The default preferences file that PreferenceStore and AppUtils.getIconShape read, committed at once. */
    private SharedPreferences.Editor settings() {
        return getSharedPreferences(PreferenceStore.getDefaultPrefsName(this), MODE_PRIVATE).edit();
    }

    private void applied() {
        // Restarting the model's loader rebuilds the home screen items so that icons come back in
        // the current shape.
        LauncherAppState.getInstance(this).getModel().startLoader();
        setResult(Activity.RESULT_OK);
    }
}
