/*
 * Exercises the eye protection screen and overlay: the main switch, the two seek bars, the overlay
 * permission prompt and the timed on/off window with its alarms. Each test works on the default
 * shared preferences, where the screen keeps its settings and where active() reads whether the
 * overlay is currently on. setWindow writes the start and end times there as hour:minute strings.
 * freshOverlay runs before each test so that state from one test does not carry into the next.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.EyeProtectionOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import util.EyeProtectionPrefs;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionActivityTest {
    private Context ctx;

    @Before
    public void freshOverlay() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The overlay is a process-wide singleton; each test has a new application.
        Field instance = EyeProtectionOverlay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The preference store is reset too, for the same reason as the overlay.
        prefs.FreshPreferenceStore.reset();
    }

    @Test
    public void switchShowsOverlayTellsSidebarAndSeekbarsAreSaved() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        ((SwitchMaterial) activity.findViewById(R.id.eye_protection_switch)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EyeProtectionPrefs.isEnabled(ctx));
        // The last broadcast sent must be the sidebar update carrying the new switch state.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals("action_update_tools_view_eye_protection", update.getAction());
        assertTrue(update.getBooleanExtra("eyeProtection", false));

        ((SeekBar) activity.findViewById(R.id.eye_protection_seekBar)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.eye_protection_brightness_seekBar)).setProgress(40);
        // The store commits on its own thread.
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("pref_eye_protection_brightness", 0f) != 0.6f; i++) {
            Thread.sleep(10);
        }
        // The loop above waits up to 100 × 10 ms for the brightness value to land; the test
        // expects progress 50 to be stored as colour 127 and progress 40 as brightness 0.6.
        assertEquals(127, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("pref_eye_protection_color", 0));
        assertEquals(0.6f, PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("pref_eye_protection_brightness", 0f), 0.001f);
    }

    @Test
    public void openingKeepsTheStoredColourAndBrightness() throws Exception {
        // Values stored before the screen opens must survive its setup, so opening it must not
        // replace them with defaults.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("pref_eye_protection_color", 64)
                .putFloat("pref_eye_protection_brightness", 0.91f).commit();
        Robolectric.buildActivity(EyeProtectionActivity.class).setup();
        prefs.FreshPreferenceStore.drain(ctx);
        assertEquals(64, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("pref_eye_protection_color", 0));
        assertEquals(0.91f, PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("pref_eye_protection_brightness", 0f), 0f);
    }

    @Test
    public void withoutOverlayPermissionItAsks() {
        // Without overlay permission, checking the switch must undo itself, leave the preference
        // off and show a dialog.
        ShadowSettings.setCanDrawOverlays(false);
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        SwitchMaterial main = activity.findViewById(R.id.eye_protection_switch);
        main.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isChecked());
        assertFalse(EyeProtectionPrefs.isEnabled(ctx));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timingTurnsOverlayOnInsideTheWindowOvernightToo() {
        Calendar now = Calendar.getInstance();
        // The windows below are built from the current hour and minute. At 10:30, for example, the
        // first runs from 9:30 to 8:30, ending before it starts, so it spans midnight and contains
        // 10:30. The second runs from 11:30 to 12:30.
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_protection_timing", true).commit();
        EyeProtectionOverlay overlay = EyeProtectionOverlay.getInstance(ctx);

        // Overnight: the end (two hours ago) is before the start (an hour ago); now is inside.
        setWindow((h + 23) % 24, m, (h + 22) % 24, m);
        overlay.updateSchedule();
        assertTrue(active());
        // While timing is on, an alarm must also be booked.
        assertNotNull(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // An hour from now until two hours from now: outside.
        setWindow((h + 1) % 24, m, (h + 2) % 24, m);
        overlay.updateSchedule();
        assertFalse(active());
    }

    @Test
    public void timingBooksTheStartAheadAndAfterTheWindowTheNextDaysStart() {
        ShadowSettings.setCanDrawOverlays(true);
        // Seconds and milliseconds are cleared because the window is stored to the minute, so the
        // booked alarm time can equal this value exactly.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.HOUR_OF_DAY, 1);
        // The window starts an hour from now and lasts one hour; % 24 keeps the end hour valid
        // near midnight.
        setWindow(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), (start.get(Calendar.HOUR_OF_DAY) + 1) % 24, start.get(Calendar.MINUTE));
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        // Turning on the main switch and then timing should book an alarm for the window's start.
        activity.findViewById(R.id.eye_protection_switch).performClick();
        activity.findViewById(R.id.eye_protection_timing_switch).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        assertEquals(start.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // The window ended an hour ago: its alarm books the start of the next day's window.
        start.add(Calendar.HOUR_OF_DAY, -3);
        setWindow(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), (start.get(Calendar.HOUR_OF_DAY) + 1) % 24, start.get(Calendar.MINUTE));
        // This is still the alarm booked for the first window; resending its saved intent makes
        // the schedule be checked against the window just written.
        ScheduledAlarm booked = alarms.peekNextScheduledAlarm();
        ctx.sendBroadcast(shadowOf(booked.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(active());
        // Stepping back three hours from one hour ahead puts the window at two hours ago to one
        // hour ago, so the next start is the same time tomorrow.
        start.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(start.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    private void setWindow(int startH, int startM, int endH, int endM) {
        // Hours and minutes are not zero-padded, so 9:05 is stored as 9:5.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_protection_start_time", startH + ":" + startM)
                .putString("pref_protection_end_time", endH + ":" + endM).commit();
    }

    private boolean active() {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_eye_protection_active", false);
    }
}
