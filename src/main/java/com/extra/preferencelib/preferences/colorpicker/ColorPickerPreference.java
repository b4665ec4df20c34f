/*
 * Holds the colour in mColor, loaded from the persisted int or the XML default, and edits it
 * through a dialog built in code on each click. A one-slot array carries the working colour among
 * the swatch, slider and hex listeners, and none of them touches mColor. Only OK passes the
 * working colour to pickColor; cancel drops it. The alpha and hex controls appear only when their
 * setters enabled them before the dialog opens.
 */
package com.extra.preferencelib.preferences.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.extra.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

/**
 * Colour preference: a row that opens a dialog with a palette of swatches, an optional alpha
 * slider and an optional hex field. OK reports the colour as an Integer to the change listener and,
 * when it accepts, stores it under the key.
 */
public class ColorPickerPreference extends Preference {
    /**
     * Sixteen opaque colours, laid out four per row in the dialog.
     */
    private static final int[] PALETTE = {
            0xff000000, 0xff424242, 0xff9e9e9e, 0xffffffff, 0xfff44336, 0xffe91e63,
            0xff9c27b0, 0xff3f51b5, 0xff2196f3, 0xff00bcd4, 0xff009688, 0xff4caf50,
            0xffcddc39, 0xffffeb3b, 0xffff9800, 0xff795548};
    private int mColor = Color.BLACK;
    private boolean mAlphaSliderEnabled;
    private boolean mHexValueEnabled;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A string starting with "#" goes to Color.parseColor, so "#FF0000" gives 0xFFFF0000;
        // anything else goes to getColor, so colour resources and plain colour values work too.
        String value = a.getString(index);
        if (value != null && value.startsWith("#")) {
            return Color.parseColor(value);
        }
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the saved int is read with the current colour as fallback; otherwise
        // only an Integer default is taken, and without one the colour stays black.
        mColor = restoreValue ? getPersistedInt(mColor) : (defaultValue instanceof Integer ? (Integer) defaultValue : mColor);
    }

    @Override
    protected void onClick() {
        showDialog();
    }

    public void setAlphaSliderEnabled(boolean enable) {
        mAlphaSliderEnabled = enable;
    }

    public void setHexValueEnabled(boolean enable) {
        mHexValueEnabled = enable;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void showDialog() {
        final Context context = getContext();
        // An array rather than a local int, so the anonymous listeners below can write to it.
        final int[] picked = {mColor};
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        final ColorPickerSwatch[] swatches = new ColorPickerSwatch[PALETTE.length];
        final SeekBar alpha = new SeekBar(context);
        final EditText hex = new EditText(context);
        for (int i = 0; i < PALETTE.length; i++) {
            final ColorPickerSwatch swatch = new ColorPickerSwatch(context);
            swatch.setColor(PALETTE[i]);
            // Only the RGB parts are compared, so a saved colour with reduced alpha still marks
            // its opaque swatch.
            swatch.setChecked((PALETTE[i] & 0xffffff) == (mColor & 0xffffff));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the slider off, the swatch is treated as fully opaque; with it on, the
                    // slider position becomes the alpha, so progress 128 and swatch 0xff2196f3
                    // give 0x802196F3.
                    int a = mAlphaSliderEnabled ? alpha.getProgress() : 0xff;
                    picked[0] = (a << 24) | (swatch.getColor() & 0xffffff);
                    for (ColorPickerSwatch s : swatches) {
                        s.setChecked(s == swatch);
                    }
                    // Keeps the hex text in step; when hex editing is enabled, its watcher parses
                    // this same text back into picked[0].
                    hex.setText(String.format("%08X", picked[0]));
                }
            });
            swatches[i] = swatch;
            grid.addView(swatch, new ViewGroup.LayoutParams(pad * 3, pad * 3));
        }
        content.addView(grid);
        if (mAlphaSliderEnabled) {
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(mColor));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Replaces only the top byte, which progress 0 to 255 always fits, and keeps
                    // the RGB from the last swatch or hex entry.
                    picked[0] = (progress << 24) | (picked[0] & 0xffffff);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(alpha);
        }
        if (mHexValueEnabled) {
            hex.setText(String.format("%08X", mColor));
            hex.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Parsed as a long because eight hex digits such as FFFF0000 exceed int's
                        // range, and the cast keeps the low 32 bits; six digits such as FF0000
                        // give alpha 0. Text that does not parse keeps the last good colour.
                        picked[0] = (int) Long.parseLong(s.toString(), 16);
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
            content.addView(hex);
        }
        new MaterialAlertDialogBuilder(context, R.style.LibTheme_MD_Dialog)
                .setTitle(getTitle())
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickColor(picked[0]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Reports the colour to the change listener and stores it when the listener accepts. */
    public void pickColor(int color) {
        // callChangeListener returns true when no listener is set, so in that case the colour is
        // always stored.
        if (callChangeListener(color)) {
            mColor = color;
            persistInt(color);
            // Refreshes the row so that anything drawn from mColor updates.
            notifyChanged();
        }
    }
}
