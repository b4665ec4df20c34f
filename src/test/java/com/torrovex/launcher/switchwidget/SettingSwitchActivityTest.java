/*
 * Exercises the quick-settings tile grid against Robolectric's system services. Each tile is found
 * by its child index in the grid, tapped, and the main looper is idled. The test then reads back
 * the framework state the tile changed: master sync, rotation, brightness and brightness mode,
 * screen timeout, ringer mode, or the alarm stream volume. Whether the write-settings app op is
 * granted is set before the activity starts. That grant decides whether the brightness tile
 * changes the value or opens the permission screen.
 */
package com.torrovex.launcher.switchwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.welrovan.oreo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.app.AppOpsManager;
import android.os.Process;
import org.robolectric.RuntimeEnvironment;

/** The quick-settings tiles read the system's state and a tap moves it on, as each tile's code says. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchActivityTest {
    // the tiles in the host's order
    private static final int SYNC = 4, ROTATE = 5, SOUND = 6, BRIGHTNESS = 7, TIMEOUT = 8, GPS = 9;

    /**
     * Set by start and read by tap and system, so start must be called before either of them.
     */
    private SettingSwitchActivity activity;

    /** The user's write-settings grant (Settings.System.canWrite reads the app op). */
    private static void setCanWrite(boolean allowed) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Settings.System.canWrite consults this app op for the app's own uid and package;
        // MODE_ERRORED is the denied state.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private SettingSwitchActivity start() {
        activity = Robolectric.buildActivity(SettingSwitchActivity.class).setup().get();
        return activity;
    }

    private void tap(int tile) {
        ((ViewGroup) activity.findViewById(R.id.switch_grid)).getChildAt(tile).performClick();
        // Idling runs any work the tile's click posted, so the system value is final before the
        // assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException when the key is
     * absent, hence the throws clause.
     */
    private int system(String key) throws Exception {
        return Settings.System.getInt(activity.getContentResolver(), key);
    }

    @Test
    public void onOffTilesFlipSyncAndRotation() throws Exception {
        setCanWrite(true);
        // Both values are set before start so the tiles read an "off" state when the activity is
        // built; each pair of taps then turns the value on and back off.
        ContentResolver.setMasterSyncAutomatically(false);
        Settings.System.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        start();
        tap(SYNC);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        tap(SYNC);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        tap(ROTATE);
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        tap(ROTATE);
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void brightnessAndTimeoutStepThroughTheirLevels() throws Exception {
        setCanWrite(true);
        start();
        // Manual mode (0) at 64 steps 64 → 128 → 192. The next tap switches to automatic (1), and
        // the one after returns to manual with brightness back at 64.
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 0);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 64);
        tap(BRIGHTNESS);
        assertEquals(128, system(Settings.System.SCREEN_BRIGHTNESS));
        tap(BRIGHTNESS);
        assertEquals(192, system(Settings.System.SCREEN_BRIGHTNESS));
        tap(BRIGHTNESS);
        assertEquals(1, system("screen_brightness_mode"));
        tap(BRIGHTNESS);
        assertEquals(0, system("screen_brightness_mode"));
        assertEquals(64, system(Settings.System.SCREEN_BRIGHTNESS));

        // The timeout is written between taps, so each tap advances from whatever value is
        // current: 30000 goes to 60000, and 600000 goes to 0.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        tap(TIMEOUT);
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        tap(TIMEOUT);
        assertEquals(0, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void timeoutNeverIsReadBackSoTheNextTapStartsOverAtTenSeconds() throws Exception {
        setCanWrite(true);
        start();
        // A stored 0 is read as a level of its own, so one tap moves to the first step, 10000.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0); // never
        tap(TIMEOUT);
        assertEquals(10000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void withoutWriteSettingsPermissionBrightnessAsksInsteadOfChanging() throws Exception {
        setCanWrite(false);
        start();
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 0);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 64);
        tap(BRIGHTNESS);
        // Without the grant the brightness stays at 64, and the only effect is an intent asking
        // the user for the write-settings permission.
        assertEquals(64, system(Settings.System.SCREEN_BRIGHTNESS));
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
    }

    @Test
    public void soundCyclesRingerModesAndLocationOpensItsSettings() {
        start();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The ringer cycles normal → vibrate → silent → normal, one step per tap.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        tap(SOUND);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tap(SOUND);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        tap(SOUND);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Earlier starts are cleared, so the next recorded intent is the location tile's, and the
        // null check confirms only one activity was started.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        tap(GPS);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened.getAction());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void alarmSliderSetsTheAlarmVolume() {
        start();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        // The slider's range is taken from the alarm stream's maximum, and setting its progress
        // writes the alarm volume directly.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }
}
