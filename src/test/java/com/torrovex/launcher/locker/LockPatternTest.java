/*
 * Robolectric tests for the pattern lock: choosing and confirming a pattern, unlocking with a
 * pattern or a fingerprint, and using saved patterns to gate locked apps, hidden apps and the app
 * lock screen. Patterns are drawn on a LockPatternView with draw, which touches the centre of each
 * cell in turn, and they are saved as strings of cell indices such as "0148". The integer under
 * extra_requestcode_tag chooses the use. In these tests 1100 writes the common pattern, 1101 and
 * 1102 are checked against the common pattern, and 1103 goes with the app lock pattern. setUp
 * resets the preference store before every test.
 */
package com.torrovex.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovex.launcher.HideAppsShowActivity;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.applock.AppLockActivity;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockPatternTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        prefs.FreshPreferenceStore.reset();
    }

    /** Draws a stroke through the given cells (index = row * 3 + column). */
    static void draw(LockPatternView view, int... cells) {
        // Every event uses the same time t as both down and event time, so only the touched
        // positions differ.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Index 5, for example, gives column 5 % 3 = 2 and row 5 / 3 = 1, and the view's
            // centre helpers turn these into pixels.
            float x = view.getCenterXForColumn(cells[i] % 3);
            float y = view.getCenterYForRow(cells[i] / 3);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // The up repeats the last cell's position, so lifting adds no new cell.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idles so that anything posted in response to the stroke has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text; it returns null
     * when nothing matches. contentEquals compares against a CharSequence, so styled text matches
     * too.
     */
    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Drains the store before reading, and returns "" for a key that was never written.
     */
    private static String pref(Context ctx, String key) throws Exception {
        prefs.FreshPreferenceStore.drain(ctx);
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
    }

    private ChooseLockPattern choose(int requestCode) {
        Intent intent = new Intent(ctx, ChooseLockPattern.class).putExtra("extra_requestcode_tag", requestCode);
        return Robolectric.buildActivity(ChooseLockPattern.class, intent).setup().get();
    }

    private ActivityController<UnlockPatternActivity> unlock(Intent intent) {
        return Robolectric.buildActivity(UnlockPatternActivity.class, intent).setup();
    }

    @Test
    public void choosePatternRejectsShortOnesThenSavesTheConfirmedOne() throws Exception {
        ChooseLockPattern activity = choose(1100);
        LockPatternView view = activity.findViewById(R.id.lockPattern);
        TextView header = activity.findViewById(R.id.headerText);
        // Three cells are one short of the minimum of four that the header message names.
        draw(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short, 4), header.getText().toString());
        // 0 -> 2 passes over 1, which joins the pattern
        draw(view, 0, 2, 5, 8);
        // Repeating the recorded five-cell pattern confirms it. The activity finishes and the
        // common key holds the cell indices in drawing order, while the app lock key stays empty.
        draw(view, 0, 1, 2, 5, 8);
        assertTrue(activity.isFinishing());
        assertEquals("01258", pref(ctx, "pref_common_change_unlock_pattern"));
        assertEquals("", pref(ctx, "pref_app_lock_unlock_pattern"));

        ChooseLockPattern appLock = choose(1103);
        LockPatternView appView = appLock.findViewById(R.id.lockPattern);
        draw(appView, 6, 3, 0, 1);
        // With code 1103 the confirming drawing differs from the recorded one, so the activity
        // stays open and shows the mismatch message.
        draw(appView, 6, 3, 0, 2);
        assertFalse(appLock.isFinishing());
        assertEquals(appLock.getString(R.string.lockpattern_need_to_unlock_wrong),
                ((TextView) appLock.findViewById(R.id.headerText)).getText().toString());
    }

    @Test
    public void unlockAcceptsOnlyTheRightPatternOrAFingerprint() throws Exception {
        // The stored 0148 is the cells (0,0), (0,1), (1,1) and (2,2). The wrong try swaps the last
        // cell for 7, which is (2,1).
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_common_change_unlock_pattern", "0148").commit();
        Intent intent = new Intent(ctx, UnlockPatternActivity.class).putExtra("extra_requestcode_tag", 1102);
        UnlockPatternActivity activity = unlock(intent).get();
        LockPatternView view = activity.findViewById(R.id.unlockPattern);
        draw(view, 0, 1, 4, 7);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.unlock_false_toast), ShadowToast.getTextOfLatestToast());
        // A wrong pattern also vibrates, so the shadow vibrator has a recorded pattern.
        assertNotNull(shadowOf((android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        draw(view, 0, 1, 4, 8);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The fingerprint shadow gets hardware and one enrolled print before the next activity is
        // built. authenticationSucceeds reports to the callback of the latest authenticate call,
        // so that call must already have been made.
        FingerprintManager fm = (FingerprintManager) ctx.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager finger = Shadow.extract(fm);
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        // A copy of the first intent, so the same request code 1102 applies.
        UnlockPatternActivity byFinger = unlock(new Intent(intent)).get();
        finger.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(byFinger.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(byFinger).getResultCode());
    }

    @Test
    public void appLockPreselectsSavesAndGatesLockedApps() throws Exception {
        ComponentName camera = TestApps.install(ctx, "Camera", 0xFF43A047);
        ComponentName notes = TestApps.install(ctx, "Notes", 0xFF1E88E5);
        ComponentName chat = TestApps.install(ctx, "Chat", 0xFFE53935);
        LauncherAppState.getInstance(ctx).getModel().startLoader();

        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.appList);
        // A ListView creates its rows only when it is laid out. It is measured and laid out at 720
        // by 1280 px, the screen size of 360dp by 640dp at xhdpi, before its rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // the camera app is preselected on the first visit and sorted first
        View first = list.getChildAt(0);
        assertEquals("Camera", ((TextView) first.findViewById(R.id.appName)).getText().toString());
        assertTrue(((CheckBox) first.findViewById(R.id.mark)).isChecked());
        View second = list.getChildAt(1);
        assertEquals("Chat", ((TextView) second.findViewById(R.id.appName)).getText().toString());
        // Clicking the Chat row marks it. The selection is read back only after the activity is
        // paused and stopped.
        activity.ItemClick(second);
        controller.pause().stop();
        // The selection is saved as flattened component names, each followed by ';': Camera, then
        // Chat, with Notes left out.
        assertEquals(camera.flattenToString() + ";" + chat.flattenToString() + ";", pref(ctx, "pref_app_lock_selected_apps"));

        // no pattern yet: nothing is gated
        assertFalse(UnlockPatternActivity.isAppLocked(ctx, camera));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_app_lock_unlock_pattern", "3456").commit();
        // Once an app lock pattern exists, a selected app is locked and an unselected one is not.
        assertTrue(UnlockPatternActivity.isAppLocked(ctx, chat));
        assertFalse(UnlockPatternActivity.isAppLocked(ctx, notes));

        // tapped on the home screen, the locked app asks for its pattern (tag 1103), then starts
        com.torrovex.launcher.Launcher launcher = Robolectric.buildActivity(com.torrovex.launcher.Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        findByText(launcher.getWindow().getDecorView(), "Chat").performClick();
        Intent asked = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnlockPatternActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(1103, asked.getIntExtra("extra_requestcode_tag", 0));
        UnlockPatternActivity gate = unlock(asked).get();
        draw((LockPatternView) gate.findViewById(R.id.unlockPattern), 3, 4, 5, 6);
        assertTrue(gate.isFinishing());
        // After the right pattern, 3456, the gate starts the app it was asked to open.
        assertEquals(chat, shadowOf(gate).getNextStartedActivity().getComponent());

        // lock time "screen turns off": unlocked once, no pattern until the screen goes off
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_app_lock_time", "pref_app_lock_time_turns_off").commit();
        // The store is drained after the change, as pref does, before isAppLocked is asked.
        prefs.FreshPreferenceStore.drain(ctx);
        assertFalse(UnlockPatternActivity.isAppLocked(ctx, chat));
        // Setting the need-lock flag makes Chat locked again.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_app_lock_time_turns_off_is_need_lock", true).commit();
        assertTrue(UnlockPatternActivity.isAppLocked(ctx, chat));
    }

    @Test
    public void lockedHiddenAppsAskForThePatternBeforeTheyShow() throws Exception {
        // Double tap value 1 opens the hidden apps, which are locked behind the common pattern
        // 0148.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true)
                .putString("pref_gesture_desktop_double_tap", "1").putBoolean("pref_common_lock_hidden_app", true)
                .putString("pref_common_change_unlock_pattern", "0148").commit();
        com.torrovex.launcher.Launcher launcher = Robolectric.buildActivity(com.torrovex.launcher.Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (long down : new long[] {1000, 1150}) { // double tap: the hidden apps
            launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 600, 0));
            launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 300, 600, 0));
        }
        Intent asked = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(UnlockPatternActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(1101, asked.getIntExtra("extra_requestcode_tag", 0));
        UnlockPatternActivity gate = unlock(asked).get();
        draw((LockPatternView) gate.findViewById(R.id.unlockPattern), 0, 1, 4, 8);
        // The gate's result code is passed to the launcher with receiveResult. With RESULT_OK from
        // the right pattern, the launcher then opens the hidden apps.
        shadowOf(launcher).receiveResult(asked, shadowOf(gate).getResultCode(), null);
        assertEquals(HideAppsShowActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appLockEntryAmongTheAppsOpensAppLockAfterItsPattern() throws Exception {
        TestApps.install(ctx, "Mail", 0xFFE53935);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_teaching_view_shown", true).commit();
        com.torrovex.launcher.Launcher launcher = Robolectric.buildActivity(com.torrovex.launcher.Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The app lock entry is found among the launcher's views by its title.
        View entry = findByText(launcher.getWindow().getDecorView(), ctx.getString(R.string.app_lock_title));
        entry.performClick(); // no pattern yet
        assertEquals(AppLockActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Once an app lock pattern is saved, the same entry first asks for that pattern, under
        // 1103.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_app_lock_unlock_pattern", "3456").commit();
        entry.performClick();
        Intent asked = shadowOf(launcher).getNextStartedActivity();
        assertEquals(1103, asked.getIntExtra("extra_requestcode_tag", 0));
        UnlockPatternActivity gate = unlock(asked).get();
        draw((LockPatternView) gate.findViewById(R.id.unlockPattern), 3, 4, 5, 6);
        // The right pattern makes the gate itself start the app lock screen.
        assertEquals(AppLockActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numericPasswordListsCellIndicesInDrawingOrder() {
        // Cells are given as (row, column), and each becomes row * 3 + column: (2,2) gives 8,
        // (1,1) gives 4, (0,0) gives 0 and (2,0) gives 6. The digits follow list order; they are
        // not sorted.
        assertEquals("8406", ChooseLockPattern.getNumericPwd(java.util.Arrays.asList(
                new LockPatternView.Cell(2, 2), new LockPatternView.Cell(1, 1), new LockPatternView.Cell(0, 0), new LockPatternView.Cell(2, 0))));
        // A null list gives an empty string.
        assertEquals("", ChooseLockPattern.getNumericPwd(null));
    }
}
