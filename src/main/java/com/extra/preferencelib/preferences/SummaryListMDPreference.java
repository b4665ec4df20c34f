/*
 * Shows the selected entry's label as the row's summary, and falls back to the declared summary
 * when no entry matches the value.
 */
package com.extra.preferencelib.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/** A list preference whose summary is the chosen entry. */
public class SummaryListMDPreference extends ListPreference {
    public SummaryListMDPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence entry = getEntry();
        return entry != null ? entry : super.getSummary();
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Makes the row redraw so the summary follows a value set in code.
        notifyChanged();
    }
}
