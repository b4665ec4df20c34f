/*
 * Drives the home screen under Robolectric to place the clock themes widget from the widgets view.
 * It then checks what the widget draws, where a tap leads, how its long-press popup swaps themes
 * or removes it, and that picked themes survive a new launcher. Each test gets a launcher from
 * start(), which also drains the main looper, and placeClock reaches the widgets view through a
 * long-press on the first workspace page. Popups are found among all the window manager's root
 * views, since the helpers search those roots rather than the launcher's own tree. Text that
 * carries the time is compared against Robolectric's clock, not the host's.
 */
package com.torrovex.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.TextClock;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppWidgetInfo;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.widget.custom.SamsungClockView;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The clock themes widget: placed from the widgets view, its tap, and its theme popup (long press) with Remove. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockThemesWidgetTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Resets the preference store before anything reads it, so each test's first launcher
        // begins from the same stored settings.
        prefs.FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        // The string lists apps as label:colour entries separated by semicolons.
        TestApps.installAll(ctx, "Alarm:#111111;Books:#222222");
        // Marks the welcome as done and the teaching view as shown; commit writes synchronously,
        // so the launcher built next reads these values.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false)
                .putBoolean("pref_teaching_view_shown", true).commit();
    }

    /**
     * Builds a new launcher activity and runs its whole setup, then drains queued main-thread work
     * before any assertion. Calling it again within a test gives a second launcher that loads the
     * saved workspace.
     */
    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        return launcher;
    }

    /**
     * Advances the paused main looper by one second, running every task posted or due within that
     * span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The window manager tells the home screen's window that it shows (Robolectric's stays hidden): clocks start. */
    private static void showWindow(Launcher launcher) {
        // getViewRootImpl exists only once the decor view is attached, so this must follow
        // start().
        launcher.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
    }

    /**
     * A long-press on the first page opens the overlay with Widgets, and tapping the Clock themes
     * row places one clock; idle lets placement finish. The assert fails early if the page refuses
     * the long-press.
     */
    private static void placeClock(Launcher launcher) {
        assertTrue(((CellLayout) launcher.mWorkspace.getChildAt(0)).performLongClick());
        TestApps.findByText(launcher.getDragLayer(), "Widgets").performClick();
        TestApps.findByText(launcher.getDragLayer(), "Clock themes").performClick();
        idle();
    }

    /**
     * Depth-first, pre-order walk that appends every view of the given type, the root included, to
     * found and returns that same list. For example, a workspace whose first page holds two clocks
     * yields them in child order.
     */
    private static <T extends View> List<T> findAll(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Every clock widget view anywhere in the workspace, across all pages, in view-tree order.
     */
    private static List<SamsungClockView> clocks(Launcher launcher) {
        return findAll(launcher.mWorkspace, SamsungClockView.class, new ArrayList<>());
    }

    /** Long-presses the widget and taps the theme at that place of the popup's grid. */
    private static void pickTheme(SamsungClockView clock, int position) {
        // performLongClick returns true only when the widget handles the long-press, which is what
        // opens the popup.
        assertTrue(clock.performLongClick());
        idle();
        RecyclerView grid = null;
        // Reads the window manager's private list of root views; the last attached root holding
        // the theme grid wins, because each match overwrites grid.
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.isAttachedToWindow() && root.findViewById(R.id.type_rv) != null) {
                grid = root.findViewById(R.id.type_rv);
            }
        }
        assertNotNull("the theme popup shows", grid);
        // Twelve themes, indexed from zero, so position 9 is theme 10.
        assertEquals(12, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns a holder only for a laid-out item, so the
        // position must already be on screen in the grid.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Robolectric records the resource id a drawable was inflated from; comparing ids checks the
     * theme's picture without comparing pixels.
     */
    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Now, on the clock the app sees (Robolectric's). */
    private static String now(String pattern) {
        // Uses the default locale so day and month names match those the views render.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ShadowSystem.currentTimeMillis()));
    }

    /**
     * A freshly placed clock spans two columns and shows the analog clock over the default
     * background. A tap asks to show alarms, and Remove in its popup takes it off the workspace.
     */
    @Test
    public void placedClockShowsItsThemeAndATapOpensTheClock() {
        Launcher launcher = start();
        placeClock(launcher);
        SamsungClockView clock = clocks(launcher).get(0);
        assertEquals(2, ((LauncherAppWidgetInfo) clock.getTag()).spanX);
        assertEquals(View.VISIBLE, clock.findViewById(R.id.analog_clock).getVisibility());
        assertEquals(R.drawable.clock_theme_background_def,
                imageRes(clock.findViewById(R.id.analog_clock_background)));

        clock.performClick();
        // getNextStartedActivity returns the intent the tap started.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(launcher).getNextStartedActivity().getAction());

        assertTrue(clock.performLongClick()); // the popup's Remove takes the clock off
        idle();
        View remove = null;
        // The same window search as pickTheme, here for the popup's Remove item.
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root.isAttachedToWindow() && root.findViewById(R.id.deep_shortcut) != null) {
                remove = root.findViewById(R.id.deep_shortcut);
            }
        }
        remove.performClick();
        idle();
        assertTrue(clocks(launcher).isEmpty());
    }

    /**
     * Two clocks get different themes. Each must show its theme at once and again after a new
     * launcher loads the saved workspace, so the choice is stored per widget.
     */
    @Test
    public void themePickedInThePopupShowsAtOnceAndStaysWithThatWidgetOnly() {
        Launcher launcher = start();
        // Needed before the TextClock checks below, whose text is compared to the current time.
        showWindow(launcher);
        placeClock(launcher);
        placeClock(launcher);
        List<SamsungClockView> clocks = clocks(launcher);
        assertEquals(2, clocks.size());

        pickTheme(clocks.get(1), 9); // theme 10: the time and date over its picture
        // A picture theme drops the analog clock from the widget, so its id no longer resolves.
        assertNull(clocks.get(1).findViewById(R.id.analog_clock));
        List<TextClock> texts = findAll(clocks.get(1), TextClock.class, new ArrayList<>());
        // The hour pattern follows the device's 12- or 24-hour setting: a time of 14:05 reads
        // 14:05 in 24-hour mode and 2:05 otherwise.
        assertEquals(now(DateFormat.is24HourFormat(launcher) ? "H:mm" : "h:mm"), texts.get(0).getText().toString());
        assertEquals(now("EEE, MMM d"), texts.get(1).getText().toString());
        pickTheme(clocks.get(0), 2); // theme 3: its own background
        assertEquals(R.drawable.clock_theme_3_bg, imageRes(clocks.get(0).findViewById(R.id.analog_clock_background)));

        // A second launcher reloads the workspace; the indexes rely on it keeping the same tree
        // order.
        List<SamsungClockView> restarted = clocks(start());
        assertEquals(R.drawable.clock_theme_3_bg,
                imageRes(restarted.get(0).findViewById(R.id.analog_clock_background)));
        assertNull(restarted.get(1).findViewById(R.id.analog_clock));
    }

    /**
     * Moving from picture theme 12 back to analog theme 5 must restore the analog views. One image
     * remains, the second clock's second hand shows, no TextClock is left, and the analog clock
     * sizes to the smaller side.
     */
    @Test
    public void aClockLeavingAPictureThemeGetsItsAnalogClockBack() {
        Launcher launcher = start();
        placeClock(launcher);
        SamsungClockView clock = clocks(launcher).get(0);
        pickTheme(clock, 11);
        pickTheme(clock, 4); // theme 5 draws its second hand on the second clock
        assertEquals(1, findAll(clock, ImageView.class, new ArrayList<>()).size());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.analog_clock2_second).getVisibility());
        assertEquals(0, findAll(clock, TextClock.class, new ArrayList<>()).size());
        // Offered exactly 300 by 200, the analog clock takes a width of 200, the smaller side,
        // rather than the full 300.
        clock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, clock.findViewById(R.id.analog_clock).getMeasuredWidth());
    }
}
