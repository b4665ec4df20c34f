/*
 * Places widgets through the launcher's widgets view under Robolectric and checks where they land
 * and what their taps start. It also covers how the search bar takes style broadcasts, how a
 * system widget is bound when silent binding is refused, and that placements and removals outlast
 * a new launcher. Each test builds a launcher with start(), which drains the main looper, and
 * openWidgetsViewAndTap reaches the widgets view through a long-press on the first page. find
 * returns the first view of a type in tree order, and a second start() reloads the stored
 * workspace to prove persistence. Two tests also need the window shown, and one needs the local
 * stub server.
 */
package com.torrovex.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppWidgetInfo;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.welcomeguide.WallpaperSelectFragment;
import com.torrovex.launcher.widget.custom.ParallaxBeachWeatherWidgetView;
import com.torrovex.launcher.widget.custom.ParallaxWallpaperDisplayWidgetView;
import com.torrovex.launcher.widget.custom.ParallaxWeatherView;
import com.torrovex.launcher.widget.custom.SearchWidgetView;
import com.torrovex.launcher.widget.custom.WeatherWidgetView;
import com.example.search.SearchActivity;
import com.weather.widget.LiuDigtalClock;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

/** Widgets chosen in the widgets view (long-press on a page, then Widgets) go on a page and stay there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetPlacementTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Starts from a reset preference store so each test's first launcher sees the same
        // settings.
        prefs.FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Three apps, written as label:colour entries separated by semicolons.
        TestApps.installAll(ctx, "Alarm:#111111;Books:#222222;Camera:#333333");
        // Past the first run: its terms overlay and tutorial would cover the home screen.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false)
                .putBoolean("pref_teaching_view_shown", true).commit();
    }

    /**
     * Builds and sets up a new launcher, then drains queued main-thread work. A second call within
     * a test loads the saved workspace again.
     */
    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        return launcher;
    }

    /**
     * Advances the paused main looper by one second, running every task due within that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The window manager tells the home screen's window that it shows (Robolectric's leaves it hidden), as on a
     * device: views that start on a shown window (clocks, the wallpaper strip) start.
     */
    private static void showWindow(Launcher launcher) {
        launcher.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
    }

    /**
     * Long-presses the first page, opens Widgets, then taps the row with the given label. The
     * assertNotNull gives a readable failure when the label is not listed. Calling it twice places
     * two widgets.
     */
    private static void openWidgetsViewAndTap(Launcher launcher, String label) {
        CellLayout page = (CellLayout) launcher.mWorkspace.getChildAt(0);
        assertTrue(page.performLongClick());
        TestApps.findByText(launcher.getDragLayer(), "Widgets").performClick();
        View row = TestApps.findByText(launcher.getDragLayer(), label);
        assertNotNull(label + " is listed", row);
        row.performClick();
        idle();
    }

    /**
     * Depth-first, pre-order search: it returns the root itself if it matches, else the first
     * match among the descendants in child order, or null when there is none. It serves on a
     * single page and on the whole workspace.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void customWidgetGoesOnThePageAndStaysAfterRestart() {
        Launcher launcher = start();
        // Nothing of this kind is there before placement, so the find below proves the tap placed
        // it.
        assertNull(find(launcher.mWorkspace, WeatherWidgetView.class));
        openWidgetsViewAndTap(launcher, "Weather & Time");
        WeatherWidgetView widget = find(launcher.mWorkspace.getChildAt(0), WeatherWidgetView.class);
        assertNotNull(widget);
        // The weather widget spans four columns.
        assertEquals(4, ((LauncherAppWidgetInfo) widget.getTag()).spanX);

        // A second launcher reads the saved workspace; finding the widget on its first page shows
        // the placement was stored.
        Launcher restarted = start();
        assertNotNull(find(restarted.mWorkspace.getChildAt(0), WeatherWidgetView.class));
    }

    @Test
    public void searchAndClockWidgetTapsOpenSearchCalendarAndClock() {
        Launcher launcher = start();
        openWidgetsViewAndTap(launcher, "Search");
        SearchWidgetView search = find(launcher.mWorkspace.getChildAt(0), SearchWidgetView.class);
        search.findViewById(R.id.search_content).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // the date style, chosen in the search bar settings, shows at once; its date opens the calendar
        ctx.getSharedPreferences(prefs.PreferenceStore.getDefaultPrefsName(ctx), Context.MODE_PRIVATE).edit()
                .putInt("ui_desktop_search_bar_background", 3).commit(); // as the settings save it, at once
        // The broadcast is limited to this package; the widget must pick up the stored style when
        // it arrives.
        ctx.sendBroadcast(new Intent("search_style_action").setPackage(ctx.getPackageName()));
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_g_content).getVisibility());
        // Month names come from the app's own array, indexed by Calendar.MONTH, which counts from
        // zero (January is 0). The label must begin with the current month's entry.
        String[] months = ctx.getResources().getStringArray(R.array.months);
        assertTrue(((TextView) search.findViewById(R.id.month_day)).getText().toString()
                .startsWith(months[Calendar.getInstance().get(Calendar.MONTH)]));
        search.findViewById(R.id.search_date).performClick();
        // The date tap starts an intent typed time/epoch.
        assertEquals("time/epoch", shadowOf(launcher).getNextStartedActivity().getType());

        openWidgetsViewAndTap(launcher, "Weather & Time");
        // Searches the whole workspace, so the first digital clock in tree order is tapped.
        find(launcher.mWorkspace, LiuDigtalClock.class).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(launcher).getNextStartedActivity().getAction());
    }

    @Test
    public void searchWidgetAttachedAgainStillTakesStyleChanges() {
        Launcher launcher = start();
        openWidgetsViewAndTap(launcher, "Search");
        SearchWidgetView search = find(launcher.mWorkspace.getChildAt(0), SearchWidgetView.class);
        ViewGroup parent = (ViewGroup) search.getParent(); // the page is rebuilt: detached, then attached again
        ViewGroup.LayoutParams lp = search.getLayoutParams();
        // Removing and re-adding the view with its own layout params detaches and reattaches it.
        // The style broadcast afterwards must still reach it, so whatever listens for it has to be
        // in place again after the reattach.
        parent.removeView(search);
        parent.addView(search, lp);
        ctx.getSharedPreferences(prefs.PreferenceStore.getDefaultPrefsName(ctx), Context.MODE_PRIVATE).edit()
                .putInt("ui_desktop_search_bar_background", 3).commit();
        ctx.sendBroadcast(new Intent("search_style_action").setPackage(ctx.getPackageName()));
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_g_content).getVisibility());
    }

    @Test
    public void systemWidgetIsBoundThroughTheBindScreenWhenNotAllowedSilently() {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.notes", "com.example.notes.NoteWidget");
        provider.providerInfo = new ActivityInfo();
        provider.providerInfo.packageName = "com.example.notes";
        provider.providerInfo.name = "com.example.notes.NoteWidget";
        provider.providerInfo.nonLocalizedLabel = "Note";
        provider.providerInfo.applicationInfo = new ApplicationInfo();
        provider.minWidth = 400; // wider than two cells (180 px with four columns, 144 with five): three
        provider.minHeight = 100;
        // Registers the provider with Robolectric's AppWidgetManager, so the widgets view lists it
        // under its label, Note.
        shadowOf(AppWidgetManager.getInstance(ctx)).addInstalledProvider(provider);
        // With silent binding refused, the launcher has to ask through the system bind screen.
        shadowOf(AppWidgetManager.getInstance(ctx)).setAllowedToBindAppWidgets(false);
        Launcher launcher = start();
        openWidgetsViewAndTap(launcher, "Note");
        ShadowActivity shadow = shadowOf((Activity) launcher);
        // The bind screen is started for a result; until that result returns, no host view is on
        // the workspace.
        Intent bind = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertNull(find(launcher.mWorkspace, AppWidgetHostView.class));

        // The widget id the launcher allocated travels in the bind intent; -1 means it is missing.
        int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binding the id here plays the user's consent before RESULT_OK comes back.
        shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(id, provider.provider);
        shadow.receiveResult(bind, Activity.RESULT_OK, new Intent());
        idle();
        AppWidgetHostView hosted = find(launcher.mWorkspace.getChildAt(0), AppWidgetHostView.class);
        assertNotNull(hosted);
        // Two cells give at most 360 px, under the 400 px minimum, while three give at least 432
        // px, so the span is 3.
        assertEquals(3, ((LauncherAppWidgetInfo) hosted.getTag()).spanX);
        // A new launcher finds the hosted widget again, so the bound widget was stored with the
        // workspace.
        assertNotNull(find(start().mWorkspace.getChildAt(0), AppWidgetHostView.class));
    }

    @Test
    public void parallaxWeatherWidgetShowsTheTimeAndDateOverItsScene() {
        Launcher launcher = start();
        // The scene's text clocks are read below, so the window must show first.
        showWindow(launcher);
        openWidgetsViewAndTap(launcher, "Walking weather");
        ParallaxWeatherView widget = find(launcher.mWorkspace.getChildAt(0), ParallaxWeatherView.class);
        assertNotNull(widget);
        ParallaxBeachWeatherWidgetView scene = find(widget, ParallaxBeachWeatherWidgetView.class);
        // One or two hour digits and two minute digits, such as 9:05 or 21:05, so either hour mode
        // passes.
        assertTrue(((TextClock) scene.findViewById(R.id.parallax_weather_time)).getText().toString()
                .matches("\\d{1,2}:\\d{2}"));
        // the date of the clock the app sees (Robolectric's)
        assertEquals(new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date(ShadowSystem.currentTimeMillis())),
                ((TextClock) scene.findViewById(R.id.parallax_weather_date)).getText().toString());
    }

    @Test
    public void wallpaperDisplayWidgetShowsTheParallaxWallpapersAndOpensTheStore() throws Exception {
        // The strip's catalogue comes from the stub server, which must be running first.
        assertTrue(StubServer.ensureStarted());
        Launcher launcher = start();
        showWindow(launcher);
        openWidgetsViewAndTap(launcher, "Parallax wallpapers");
        ParallaxWallpaperDisplayWidgetView widget = find(launcher.mWorkspace.getChildAt(0),
                ParallaxWallpaperDisplayWidgetView.class);
        assertNotNull(widget);
        RecyclerView strip = widget.findViewById(R.id.parallax_display_rv);
        // The items arrive only after some waiting, so this polls up to 100 times, 50 ms apart
        // (about 5 s). Each pass drains the main looper, and the loop stops as soon as any item
        // shows.
        for (int i = 0; i < 100 && strip.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // the catalogue's first five parallax wallpapers
        assertEquals(5, strip.getAdapter().getItemCount());
        // The strip's count matches the static wallpaper list held by the welcome guide's
        // fragment, so both read the same items.
        assertEquals(WallpaperSelectFragment.sWallpaperItems.size(), strip.getAdapter().getItemCount());
        assertEquals("Parallax wallpapers", ((TextView) widget.findViewById(R.id.title)).getText().toString());

        // A tap on the widget opens the theme store on its wallpaper tab.
        widget.performClick();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(KKStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("WALLPAPER", store.getStringExtra("EXTRA_TAB_STRING"));
    }

    @Test
    public void placedWidgetIsRemovedFromItsPopupAndStaysRemovedAfterRestart() {
        Launcher launcher = start();
        // Two widgets are placed, so the checks below show that Remove took only the long-pressed
        // one.
        openWidgetsViewAndTap(launcher, "Search");
        openWidgetsViewAndTap(launcher, "Weather & Time");
        WeatherWidgetView weather = find(launcher.mWorkspace, WeatherWidgetView.class);
        assertTrue(weather.performLongClick());
        // The popup is the topmost floating view, and Remove is found in it by its text.
        TestApps.findByText(AbstractFloatingView.getTopOpenView(launcher), "Remove").performClick();
        idle();
        assertNull(find(launcher.mWorkspace, WeatherWidgetView.class));
        assertNotNull(find(launcher.mWorkspace, SearchWidgetView.class));

        // A new launcher still lacks the weather widget but keeps the search widget, so the
        // removal reached storage.
        Launcher restarted = start();
        assertNull(find(restarted.mWorkspace, WeatherWidgetView.class));
        assertNotNull(find(restarted.mWorkspace, SearchWidgetView.class));
    }
}
