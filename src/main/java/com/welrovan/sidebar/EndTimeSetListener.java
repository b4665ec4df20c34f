/*
 * Takes the end time picked in the eye-protection dialog, shows it on the activity's end-time view
 * and saves it as a preference string. It then switches protection on at once if the current time
 * is in range and timing is on.
 */
package com.welrovan.sidebar;

import android.app.TimePickerDialog;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import com.welrovan.oreo.R;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final EyeProtectionActivity activity;

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        final EyeProtectionActivity activity = this.activity;
        String time;
        // Minutes 0 to 9 are padded by hand, so 7 h 5 min gives "7:05"; other minutes go through
        // the resource format with hour and minute.
        if (0 <= minute && minute <= 9) {
            time = hourOfDay + ":0" + minute;
        } else {
            time = String.format(activity.getResources().getString(R.string.eye_protection_end_time), hourOfDay, minute);
        }
        activity.endTimeView.setTimeText(time);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pref_protection_end_time", time).commit();
        EyeProtectionActivity.enableOverlay(activity);
        if (activity.isInProtectionTimeRange() && activity.timingSwitch.isChecked()) {
            activity.eyeProtectionSwitch.setChecked(true);
        }
    }

    EndTimeSetListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }
}
