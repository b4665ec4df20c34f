/*
 * Binds a checkbox preference row, choosing the summary text from the checked state and hiding the
 * summary line when there is nothing to show. For the default-launcher key, when either of two
 * launcher flags is set, it also hides the summary and replaces the title with a fixed string.
 */
package com.torrovex.launcher.setting.pref;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        // Uses the platform switch preference style as the default style attribute.
        this(context, attrs, android.R.attr.switchPreferenceStyle);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onBindView(View view) {
        super.onBindView(view);
        TextView textview = (TextView) view.findViewById(android.R.id.summary);
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if (textview != null) {
            boolean checked = isChecked();
            CharSequence summaryOn = getSummaryOn();
            CharSequence summaryOff = getSummaryOff();

            boolean noText = true;
            // Example: a checked box with an empty summaryOn falls through to the plain summary;
            // if that is also empty, the line is hidden.
            if (checked && !TextUtils.isEmpty(summaryOn)) {
                textview.setText(summaryOn);
                noText = false;
            } else if (!checked && !TextUtils.isEmpty(summaryOff)) {
                textview.setText(summaryOff);
                noText = false;
            }

            if (noText) {
                CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    textview.setText(summary);
                    noText = false;
                }
            }

            int visibility = noText ? View.GONE : View.VISIBLE;
            if (visibility != textview.getVisibility()) {
                textview.setVisibility(visibility);
            }
            // This check runs after the visibility above, so for this key it overrides that choice
            // even when a summary exists.
            if (TextUtils.equals(getKey(), "pref_set_default_launcher")) {
                if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_RR_LAUNCHER) {
                    textview.setVisibility(View.GONE);
                    if (titleView != null) {
                        titleView.setText(getContext().getResources().getString(R.string.pref_set_default_launcher_title));
                    }
                }
            }
        }
    }
}
