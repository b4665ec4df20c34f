/*
 * Tests the flip widget, a home-screen widget whose vertical RecyclerView pages through other
 * widgets and ends in an empty page that opens a bottom-sheet fragment for adding, reordering and
 * removing them. Each flip widget's list is stored in the private preference file
 * flip_widget_config_pref under a key ending in its own app widget id, as entries ending in ';;'
 * that each hold an id and a flattened component or 'null'. The helpers place the flip widget with
 * id 100, open its sheet, and add widgets whose ids come from the shadow host starting at 101, so
 * the tests can predict what gets saved.
 */
package com.torrovex.launcher.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.widget.custom.ParallaxWeatherWidget;
import com.torrovex.launcher.widget.custom.SearchWidget;
import com.torrovex.launcher.widget.custom.WeatherWidget;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The flip widget: a pager of widgets on the home screen, set up in its settings sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlipWidgetViewTest {
    /**
     * Counts calls to add so that each one asks the host for a different id, 101 plus the count;
     * setUp does not reset it.
     */
    private static int sAdded;
    private Context ctx;
    private AppWidgetProviderInfo note;

    @Before
    public void setUp() throws Exception {
        prefs.FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false)
                .putBoolean("pref_teaching_view_shown", true).commit();
        // A widget provider registered with the shadow AppWidgetManager, so the sheet lists it
        // under the label Note; the bind tests use its provider component.
        note = new AppWidgetProviderInfo();
        note.provider = new ComponentName("com.example.notes", "com.example.notes.NoteWidget");
        note.providerInfo = new ActivityInfo();
        note.providerInfo.packageName = "com.example.notes";
        note.providerInfo.name = "com.example.notes.NoteWidget";
        note.providerInfo.nonLocalizedLabel = "Note";
        note.providerInfo.applicationInfo = new ApplicationInfo();
        shadowOf(AppWidgetManager.getInstance(ctx)).addInstalledProvider(note);
    }

    private static void idle() {
        // Advances the main looper's clock by one second, so tasks posted with delays up to that
        // long also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        return launcher;
    }

    /**
     * Depth-first search in child order: returns v itself when it matches, otherwise the first
     * matching descendant, or null when none is found.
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

    /** Long-press on the page, Widgets, then the medium flip widget: it goes on the first page. */
    private static FlipWidgetView placeFlipWidget(Launcher launcher) {
        // The flip widget takes id 100 from the shadow host, and flipId later returns that id.
        nextId(launcher, 100);
        // A long-click on the first page opens the menu that holds the Widgets entry; the assert
        // fails if the click was not handled.
        assertTrue(((CellLayout) launcher.mWorkspace.getChildAt(0)).performLongClick());
        TestApps.findByText(launcher.getDragLayer(), "Widgets").performClick();
        TestApps.findByText(launcher.getDragLayer(), "Flip widget 4\u00d71").performClick();
        idle();
        // Null if nothing was placed; callers assert on the result or use it directly.
        return find(launcher.mWorkspace.getChildAt(0), FlipWidgetView.class);
    }

    private static int pages(FlipWidgetView flip) {
        // Counts every page of the pager, including the trailing empty page.
        return ((RecyclerView) flip.findViewById(R.id.flip_rv)).getAdapter().getItemCount();
    }

    /** The pager's page at that position, laid out. */
    private static View page(FlipWidgetView flip, int position) {
        // An exact 720 by 200 measure lets the RecyclerView lay out its children; without a
        // layout, findViewHolderForAdapterPosition returns null.
        flip.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        flip.layout(0, 0, 720, flip.getMeasuredHeight());
        RecyclerView rv = flip.findViewById(R.id.flip_rv);
        rv.scrollToPosition(position);
        // The second layout after scrollToPosition binds the holder for that position, so the
        // lookup below finds it.
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the pager's last page (the empty one) and waits for the sheet to list its widgets. */
    private static View openSheet(Launcher launcher, FlipWidgetView flip) throws InterruptedException {
        // pages - 1 is the index of the last page: with no widgets yet, one page gives index 0.
        page(flip, pages(flip) - 1).performClick();
        idle();
        // The sheet is a fragment, found through the launcher's fragment manager by this tag.
        FlipWidgetConfigBottomSheet sheet = (FlipWidgetConfigBottomSheet)
                launcher.getSupportFragmentManager().findFragmentByTag("FlipWidgetFrame");
        assertNotNull(sheet);
        View root = sheet.getView();
        // Polls up to 200 times, sleeping 10 ms and idling each time, until the add button shows;
        // the assert after the loop fails the test if it never does.
        for (int i = 0; i < 200 && root.findViewById(R.id.add_widget).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10); // the widget list loads off the main thread the first time
            idle();
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.add_widget).getVisibility());
        return root;
    }

    /** The id the widget host hands out next (the test host hands out the one it is told). */
    private static void nextId(Launcher launcher, int id) {
        ((ShadowAppWidgetHost) Shadow.extract(launcher.getAppWidgetHost())).setAppWidgetIdToAllocate(id);
    }

    private static void add(View sheet, String label) {
        // The id is set before the click, so the widget host allocates 101 plus the number of
        // earlier adds.
        nextId(Launcher.getLauncher(sheet.getContext()), 101 + sAdded++);
        sheet.findViewById(R.id.add_widget).performClick();
        // The label is searched only inside the container that lists the widgets that can be
        // added.
        TestApps.findByText(sheet.findViewById(R.id.flip_widget_container), label).performClick();
        idle();
    }

    private String saved(FlipWidgetView flip, int flipId) {
        // Returns the raw stored string, or null when nothing was stored for that flip widget.
        return ctx.getSharedPreferences("flip_widget_config_pref", Context.MODE_PRIVATE)
                .getString("flip_widget_cfg_widget_key_" + flipId, null);
    }

    private static int flipId(FlipWidgetView flip) {
        // The flip widget's tag is its LauncherAppWidgetInfo, whose appWidgetId is the id that
        // keys its stored list.
        return ((com.torrovex.launcher.LauncherAppWidgetInfo) flip.getTag()).appWidgetId;
    }

    @Test
    public void flipWidgetPagesTheWidgetsAddedInItsSheetAndKeepsThemAfterRestart() throws Exception {
        Launcher launcher = start();
        FlipWidgetView flip = placeFlipWidget(launcher);
        assertNotNull(flip);
        assertEquals(1, pages(flip)); // only the empty page
        RecyclerView rv = flip.findViewById(R.id.flip_rv);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) rv.getLayoutManager()).getOrientation());

        View sheet = openSheet(launcher, flip);
        add(sheet, "Search");
        add(sheet, "Weather & Time");
        // The sheet's own list shows only the two added widgets, without the empty page.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.widget_rv)).getAdapter().getItemCount());
        assertEquals(3, pages(flip)); // the pager follows the saved list while the sheet is open
        // Done closes the sheet, and idling lets that finish before a new launcher is built.
        sheet.findViewById(R.id.widget_done).performClick();
        idle();

        // A new activity rebuilds the flip widget from the stored string.
        FlipWidgetView restarted = find(start().mWorkspace.getChildAt(0), FlipWidgetView.class);
        assertEquals(3, pages(restarted));
        // newest first: the weather widget, then the search bar, then the empty page
        assertNotNull(find(page(restarted, 0), com.torrovex.launcher.widget.custom.WeatherWidgetView.class));
    }

    @Test
    public void sheetReordersByDragAndRemovesEveryWidget() throws Exception {
        // Allowing silent binding lets the Note provider be added without starting the bind
        // screen.
        shadowOf(AppWidgetManager.getInstance(ctx)).setAllowedToBindAppWidgets(true);
        Launcher launcher = start();
        FlipWidgetView flip = placeFlipWidget(launcher);
        View sheet = openSheet(launcher, flip);
        add(sheet, "Search");
        add(sheet, "Note"); // a system widget, bound silently
        int id = flipId(flip);
        ArrayList<ComponentName> names = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        // getFlipWidget fills the two lists from storage; the Note widget comes first with a null
        // component and the search bar second, so the newest entry is at the front.
        FlipWidgetView.getFlipWidget(ctx, names, ids, id);
        assertEquals(Arrays.asList(null, new ComponentName(ctx, SearchWidget.class)), names);

        // a long-press drag of the first row onto the second swaps them, and the order is saved
        RecyclerView list = sheet.findViewById(R.id.widget_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Taken from the list's ItemTouchHelper so that the move can be tried without a real
        // gesture.
        ItemTouchHelper.Callback callback = dragCallback(list);
        assertTrue(callback.isLongPressDragEnabled());
        // onMove from position 0 to 1 swaps the rows and, as the read below shows, stores the new
        // order at once.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1)));
        names.clear();
        ids.clear();
        FlipWidgetView.getFlipWidget(ctx, names, ids, id);
        assertEquals(Arrays.asList(new ComponentName(ctx, SearchWidget.class), null), names);

        // remove both, the last one too: nothing is kept and only the empty page is left
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.widget_delete).performClick();
        idle();
        // Laying the list out again after the first delete gives position 0 a holder for the
        // second delete.
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.widget_delete).performClick();
        idle();
        // With nothing left, the stored value is an empty string rather than a missing key.
        assertEquals("", saved(flip, id));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, pages(flip));
    }

    @Test
    public void removingARowRemovesItsOwnWidgetWhenAnEarlierSavedOneIsGone() throws Exception {
        Launcher launcher = start();
        FlipWidgetView flip = placeFlipWidget(launcher);
        int id = flipId(flip);
        // first a system widget whose app is gone, then the search bar
        ctx.getSharedPreferences("flip_widget_config_pref", Context.MODE_PRIVATE).edit().putString("flip_widget_cfg_widget_key_" + id,
                "7;null;;101;" + new ComponentName(ctx, SearchWidget.class).flattenToString() + ";;").commit();
        // The sheet lists one row: the stored entry with a null component is not shown, while the
        // search bar at stored index 1 appears as row 0.
        RecyclerView list = openSheet(launcher, flip).findViewById(R.id.widget_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Deleting row 0 has to remove stored index 1, so only the '7;null;;' entry is left.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.widget_delete).performClick();
        idle();
        assertEquals("7;null;;", saved(flip, id));
    }

    private static ItemTouchHelper.Callback dragCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration, which is how
        // it is found here; its callback sits in the private field mCallback, which is read by
        // reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no drag helper on the list");
    }

    @Test
    public void systemWidgetNotAllowedSilentlyIsAddedThroughTheBindScreen() throws Exception {
        // With silent binding refused, adding Note has to go through the system bind screen.
        shadowOf(AppWidgetManager.getInstance(ctx)).setAllowedToBindAppWidgets(false);
        Launcher launcher = start();
        FlipWidgetView flip = placeFlipWidget(launcher);
        View sheet = openSheet(launcher, flip);
        add(sheet, "Note");
        ShadowActivity shadow = shadowOf((Activity) launcher);
        // The sheet starts the bind activity for a result, and the intent carries the id that the
        // host allocated.
        Intent bind = shadow.getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        // Before the answer arrives nothing is stored; a null value and an empty one both pass.
        assertEquals("", saved(flip, flipId(flip)) == null ? "" : saved(flip, flipId(flip)));

        int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Binding in the shadow manager and then sending RESULT_OK with the same id imitates the
        // user accepting the bind screen.
        shadowOf(AppWidgetManager.getInstance(ctx)).bindAppWidgetId(id, note.provider);
        shadow.receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        // Once accepted, the widget is stored as that id with a null component.
        assertEquals(id + ";null;;", saved(flip, flipId(flip)));
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.widget_rv)).getAdapter().getItemCount());
        // One widget page plus the empty page.
        assertEquals(2, pages(flip));
    }

    @Test
    public void savedWalkingWeatherPageIsBuiltAsTheWalkingWeatherWidget() {
        Launcher launcher = start();
        ComponentName parallax = new ComponentName(ctx, ParallaxWeatherWidget.class);
        // getCustomWidgetView builds a view for the given component with id 5, and its provider
        // info names that same component.
        assertEquals(parallax, FlipWidgetView.getCustomWidgetView(launcher, launcher.getAppWidgetHost(), parallax, 5)
                .getAppWidgetInfo().provider);
    }

    @Test
    public void savedStringKeepsOnlyWellFormedEntriesInOrder() {
        // Splitting at ';;' gives six pieces: id 12 with a component, 'x;y', '5', id 13 with
        // 'null', '3;a;b' and an empty tail; the assertions expect only the id 12 and id 13
        // entries, in that order.
        ctx.getSharedPreferences("flip_widget_config_pref", Context.MODE_PRIVATE).edit()
                .putString("flip_widget_cfg_widget_key_7",
                        "12;com.welrovan.oreo/com.torrovex.launcher.widget.custom.WeatherWidget;;x;y;;5;;13;null;;3;a;b;;")
                .commit();
        ArrayList<ComponentName> names = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        FlipWidgetView.getFlipWidget(ctx, names, ids, 7);
        assertEquals(Arrays.asList(12, 13), ids);
        assertEquals(Arrays.asList(new ComponentName("com.welrovan.oreo", WeatherWidget.class.getName()), null), names);

        // Saving the parsed lists under id 8 and reading them back must give equal lists, so the
        // write format round-trips with the read.
        FlipWidgetView.saveFlipWidget(ctx, names, ids, 8);
        ArrayList<ComponentName> names2 = new ArrayList<>();
        ArrayList<Integer> ids2 = new ArrayList<>();
        FlipWidgetView.getFlipWidget(ctx, names2, ids2, 8);
        assertEquals(ids, ids2);
        assertEquals(names, names2);
    }
}
