/*
 * Holds an OSCalendarView and an Intent and, on click, starts the intent from the view's context,
 * or instead passes READ_CALENDAR to ActivityCompat.requestPermissions when
 * SystemUiUtils.isAndroid6OrLater holds and ContextCompat.checkSelfPermission finds it not granted;
 * on that path the intent is not started by this click.
 */
package com.welrovan.sidebar.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import app.launcher.support.SystemUiUtils;

// Click listener that starts the given intent, asking for the calendar permission first where needed.
final class CalendarClickListener implements View.OnClickListener {

    final OSCalendarView calendarView;
    final Intent intent;

    CalendarClickListener(OSCalendarView _calendarView, Intent _intent) {
        calendarView = _calendarView;
        intent = _intent;
    }

    @Override
    public final void onClick(View view) {
        // Both branches make the same call; the second first looks for an Activity wrapped by the view's context.
        if (SystemUiUtils.isAndroid6OrLater && androidx.core.content.ContextCompat.checkSelfPermission(calendarView.getContext(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (calendarView.getContext() instanceof Activity) {
                androidx.core.app.ActivityCompat.requestPermissions((Activity) calendarView.getContext(), new String[]{Manifest.permission.READ_CALENDAR}, 0);
            } else {
                Activity activity = findActivity(calendarView.getContext());
                if (activity != null) {
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR}, 0);
                }
            }
        } else {
            // Exceptions from startActivity, such as no activity matching the intent, are
            // swallowed, so the click then does nothing.
            try {
                calendarView.getContext().startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
