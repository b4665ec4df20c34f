/*
 * A dialog preference holding an integer percentage edited with a seek bar. The dialog shows the
 * value as text that follows the thumb. The value is committed through setValue when the user lets
 * go, which persists it and notifies listeners. When the preference is not persistent, the value
 * and mMax survive recreation inside a custom SavedState; when it is persistent, the stored
 * preference supplies the value through onSetInitialValue.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.extra.preferencelib.preferences.MaterialDialogMDPreference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

public class SeekBarDialogPreference extends MaterialDialogMDPreference {

    /**
     * Starts at 100 and travels with mValue through saved state.
     */
    private int mMax = 100;
    private int mValue;
    private SeekBar mSeekBar;
    private TextView mTextView;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public SeekBarDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the button labels inherited from the base dialog preference.
        mPositiveText = null;
        mNegativeText = null;
    }

    @Override
    public void onPrepareDialogBuilder(MaterialAlertDialogBuilder builder) {
        // The recorded button is reset to negative each time the dialog is built, before any click
        // can change it.
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        builder.setTitle(getTitle());
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mSeekBar = (SeekBar) view.findViewById(R.id.darker_overlay_opacity_seekbar);
        mTextView = (TextView) view.findViewById(R.id.darker_overlay_opacity_textview);
        // Both views come from the layout bound here; if either id is missing, the seek bar is
        // left unwired.
        if (mSeekBar != null && mTextView != null) {
            // Example: a value of 40 shows "40%" and puts the thumb at 40.
            mTextView.setText(mValue + "%");
            mSeekBar.setProgress(mValue);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only the label follows the drag; the stored value stays unchanged until the
                    // touch ends.
                    mTextView.setText(progress + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setValue(seekBar.getProgress());
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The class must match exactly. Any other state, including the plain base state returned
        // when persistent, goes to the base class, and failures are printed instead of thrown.
        if (!state.getClass().equals(SavedState.class)) {
            try {
                super.onRestoreInstanceState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        SavedState mSavedState = (SavedState) state;
        super.onRestoreInstanceState(mSavedState.getSuperState());
        mValue = mSavedState.progress;
        mMax = mSavedState.max;
        notifyChanged();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference keeps its value in storage, so only the base state is saved.
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.progress = mValue;
        myState.max = mMax;
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored int is read with the current mValue as fallback; otherwise
        // defaultValue must be an Integer. Because setValue ignores an unchanged value, a result
        // equal to mValue is not written back.
        setValue(restoreValue ?
                getPersistedInt(mValue) : ((Integer) defaultValue).intValue());
    }

    private static class SavedState extends Preference.BaseSavedState {
        int progress;
        int max;

        public SavedState(Parcel source) {
            super(source);
            progress = source.readInt();
            max = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two ints follow the base state in the same order the parcel constructor reads
            // them; changing one order without the other mixes up restored values.
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
            dest.writeInt(max);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public void setValue(int value) {
        // Example: with mValue 40, setValue(40) does nothing, while setValue(55) stores 55,
        // persists it and refreshes the row.
        if (mValue != value) {
            mValue = value;
            persistInt(value);
            notifyChanged();
        }
    }
}
