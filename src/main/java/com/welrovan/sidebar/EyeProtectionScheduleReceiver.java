package com.welrovan.sidebar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welrovan.sidebar.view.EyeProtectionOverlay;

import java.util.Calendar;

import util.EyeProtectionPrefs;

/**
 * Re-runs the overlay's timing at the next start or end time, so that timed eye protection turns
 * itself on and off; each run books the next one.
 */
public class EyeProtectionScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EyeProtectionOverlay.getInstance(context).updateSchedule();
    }

    /** Books an alarm for whichever of the start and end times comes first after now. */
    public static void scheduleNext(Context context) {
        long now = System.currentTimeMillis();
        long next = Math.min(nextOccurrence(EyeProtectionPrefs.getStartTime(context), now),
                nextOccurrence(EyeProtectionPrefs.getEndTime(context), now));
        Intent intent = new Intent(context, EyeProtectionScheduleReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, next, pending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, pending);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next, pending);
        }
    }

    /** The next moment, after now, at which the clock reads the given "H:mm". */
    static long nextOccurrence(String time, long now) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
