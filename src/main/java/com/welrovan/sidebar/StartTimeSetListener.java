/*
 * Takes the start time picked in the eye-protection dialog, shows it on the turn-on view and saves
 * it as a preference string. It then switches protection on straight away if now falls in the
 * range and timing is on.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import com.welrovan.oreo.R;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final EyeProtectionActivity activity;

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        final EyeProtectionActivity activity = this.activity;
        String time;
        // A single-digit minute is zero-padded by hand, e.g. 22 h 3 min becomes "22:03"; larger
        // minutes use the formatted resource string.
        if (0 <= minute && minute <= 9) {
            time = hourOfDay + ":0" + minute;
        } else {
            time = String.format(activity.getResources().getString(R.string.eye_protection_start_time), hourOfDay, minute);
        }
        activity.turnOnTimeView.setTimeText(time);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pref_protection_start_time", time).commit();
        EyeProtectionActivity.enableOverlay(activity);
        if (activity.isInProtectionTimeRange() && activity.timingSwitch.isChecked()) {
            activity.eyeProtectionSwitch.setChecked(true);
        }
    }

    StartTimeSetListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }
}
