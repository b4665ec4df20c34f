/*
 * Runs the home screen and its settings side by side in one Robolectric process. A test starts the
 * Launcher and reaches Settings by a long press on the first workspace page. It changes rows
 * there, then resumes the same paused Launcher to check what it redrew. Settings writes go through
 * FreshPreferenceStore, so they are drained before being read back or before returning home. The
 * main looper runs a fixed second of work after starts and returns, so posted work and broadcasts
 * land. Fixed screen qualifiers and native graphics keep icon sizes and bitmaps comparable.
 */
package com.torrovex.launcher.setting;

import static com.torrovex.launcher.setting.SettingsActivityTest.shown;
import static com.torrovex.launcher.setting.SettingsActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import com.extra.preferencelib.preferences.colorpicker.ui.ColorPickerSwatch;
import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.ItemInfoWithIcon;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.folder.FolderIcon;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import prefs.FreshPreferenceStore;

/** The settings reached from the home screen's menu, and what the home screen makes of each of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeSettingsTest {
    private Context ctx;
    /**
     * Controller for the Launcher built by start(); openSettings and backHome pause and resume
     * this same instance, so start must run first in every test.
     */
    private ActivityController<Launcher> home;

    @Before
    public void setUp() throws Exception {
        // The store is cleared before anything reads it, so no test sees values left by another.
        FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        // Each entry is a label and a colour joined by a colon, with entries split by semicolons;
        // these four apps are the known contents of the workspace and drawer.
        TestApps.installAll(ctx, "Alarm:#E53935;Books:#43A047;Camera:#1E88E5;Maps:#FDD835");
        // past the first run; prime, set by the test, for the rows that ask for it
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false)
                .putBoolean("pref_teaching_view_shown", true).putBoolean("is_purchased", true).commit();
    }

    private static void idle() {
        // Runs main-looper work due within the next second, not just what is due now, so delayed
        // posts also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Launcher start() {
        home = Robolectric.buildActivity(Launcher.class).setup();
        idle();
        return home.get();
    }

    /** The settings, reached as a user does: a long press on an empty part of the home screen, then Settings. */
    private SettingsActivity openSettings() {
        Launcher launcher = home.get();
        // The long press goes to the first workspace page itself, an empty part of the home
        // screen, and the floating view it opens holds the Settings entry.
        launcher.mWorkspace.getChildAt(0).performLongClick();
        TestApps.findByText(AbstractFloatingView.getTopOpenView(launcher), "Settings").performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The Launcher is paused here so that backHome's resume follows a real pause, as when a
        // user leaves and returns.
        home.pause();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragment openPage(SettingsActivity settings, String header) throws Exception {
        tapRow(shown(settings), header);
        // Pending store writes are drained before the fragment that the header tap put in place is
        // looked up.
        FreshPreferenceStore.drain(settings);
        return shown(settings);
    }

    private static void pick(int index) {
        // Clicks the entry at this index in the latest AlertDialog, such as a list preference's
        // choices; the index is passed as both position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
    }

    /** Back on the home screen once what the settings wrote is stored. */
    private Launcher backHome(Activity settings) throws Exception {
        // Order matters: writes are drained first, then the looper runs so broadcasts reach the
        // Launcher, then resume, then the looper again for work that resume posted.
        FreshPreferenceStore.drain(settings);
        idle();
        home.resume();
        idle();
        return home.get();
    }

    private static AbstractFloatingView openDrawer(Launcher launcher) {
        // After this call the open drawer is the topmost floating view, which is what is returned.
        launcher.showAppsView(true, false);
        return AbstractFloatingView.getTopOpenView(launcher);
    }

    private static BubbleTextView drawerIcon(Launcher launcher) {
        GridView grid = openDrawer(launcher).findViewById(R.id.all_apps_grid);
        // The adapter is asked for a fresh view of the first app rather than a laid-out child, so
        // no layout pass is needed.
        return (BubbleTextView) grid.getAdapter().getView(0, null, grid);
    }

    @Test
    public void darkerOverlayShowsOnChangeAndAtStart() throws Exception {
        Launcher launcher = start();
        SettingsActivity settings = openSettings();
        PreferenceFragment page = openPage(settings, "Desktop");
        // Tapping the switch opens the opacity dialog; the code that acts when the slider is
        // released runs only through the stop-tracking callback, which is invoked by hand after
        // setProgress.
        tapRow(page, settings.getString(R.string.settings_darker_overlay_enable));
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.darker_overlay_opacity_seekbar);
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        FreshPreferenceStore.drain(settings);
        dialog.dismiss();
        idle();
        // the settings' broadcast reaches the home screen behind them
        assertEquals(Color.argb(127, 0, 0, 0), ((ColorDrawable) launcher.mWorkspace.getBackground()).getColor());
        assertEquals(Color.argb(127, 0, 0, 0), ((ColorDrawable) Robolectric.buildActivity(Launcher.class).setup().get()
                .mWorkspace.getBackground()).getColor());

        // A second tap turns the switch off, and the running Launcher's workspace goes back to
        // transparent without a resume.
        tapRow(page, settings.getString(R.string.settings_darker_overlay_enable));
        idle();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) launcher.mWorkspace.getBackground()).getColor());
    }

    @Test
    public void desktopGridSetsTheRowsAndColumnsOfTheHomePages() throws Exception {
        start();
        SettingsActivity settings = openSettings();
        tapRow(openPage(settings, "Desktop"), settings.getString(R.string.settings_grid_layout));
        // Index 3 of the grid choices is 6x5, which is read as six rows by five columns.
        pick(3); // 6x5
        CellLayout page = (CellLayout) backHome(settings).mWorkspace.getChildAt(0);
        assertEquals(6, page.getCountY());
        assertEquals(5, page.getCountX());
    }

    @Test
    public void notificationBarSwitchesActOnTheHomeWindow() throws Exception {
        Window window = start().getWindow();
        // At start the status bar is transparent; the transparent-bar row then changes that
        // colour, and dark icons set the light-status-bar flag.
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        SettingsActivity settings = openSettings();
        PreferenceFragment page = openPage(settings, "Desktop");
        // Dark icons is tapped after the transparent bar because that row is only enabled once the
        // transparent switch is on, as SettingsActivityTest checks.
        tapRow(page, settings.getString(R.string.settings_transparent_bar));
        tapRow(page, settings.getString(R.string.settings_dark_icons));
        backHome(settings);
        assertNotEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hiding the bar sets fullscreen and clears the light-status-bar flag; the prime flag
        // primed in setUp is what lets this switch turn on.
        settings = openSettings();
        tapRow(openPage(settings, "Desktop"), settings.getString(R.string.settings_hide_bar));
        backHome(settings);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void withAddIconToHomeOffANewAppGoesToTheDrawerOnly() throws Exception {
        start();
        SettingsActivity settings = openSettings();
        // This tap leaves add-icon-to-home off, so the app installed below must not get a home
        // icon.
        tapRow(openPage(settings, "Desktop"), settings.getString(R.string.settings_add_icon_to_home));
        Launcher launcher = backHome(settings);
        TestApps.install(ctx, "Zoo", Color.CYAN);
        // The Launcher learns of the new app only from this package-added broadcast.
        TestApps.broadcast(ctx, Intent.ACTION_PACKAGE_ADDED, "com.example.zoo", false);

        assertNull(TestApps.findByText(launcher.mLauncherView, "Zoo"));
        GridView grid = openDrawer(launcher).findViewById(R.id.all_apps_grid);
        // Zoo sorts after the four apps from setUp, so it is the drawer grid's last item.
        assertEquals("Zoo", String.valueOf(((AppInfo) grid.getAdapter().getItem(grid.getCount() - 1)).title));
    }

    @Test
    public void allowRotationLetsTheHomeScreenTurn() throws Exception {
        start();
        SettingsActivity settings = openSettings();
        // The rotation row toggles: the first tap gives an unspecified orientation and a second
        // tap gives back nosensor.
        tapRow(openPage(settings, "Theme and icons"), settings.getString(R.string.settings_allow_rotation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, backHome(settings).getRequestedOrientation());
        settings = openSettings();
        tapRow(openPage(settings, "Theme and icons"), settings.getString(R.string.settings_allow_rotation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, backHome(settings).getRequestedOrientation());
    }

    @Test
    public void iconShapeOfTheThemeSettingsRedrawsTheHomeIcons() throws Exception {
        // The icon bitmap is read from the home icon's tag before and after, so a new shape must
        // yield different pixels, not merely a new view.
        Bitmap before = ((ItemInfoWithIcon) TestApps.findByText(start().mLauncherView, "Maps").getTag()).iconBitmap;
        SettingsActivity settings = openSettings();
        tapRow(openPage(settings, "Theme and icons"), settings.getString(R.string.settings_icon_shape));
        // Index 3 of the shape choices is Square.
        pick(3); // Square
        Launcher launcher = backHome(settings);
        Bitmap after = ((ItemInfoWithIcon) TestApps.findByText(launcher.mLauncherView, "Maps").getTag()).iconBitmap;
        assertTrue(!before.sameAs(after));
    }

    @Test
    public void lightDrawerGivesTheDrawerLabelsItsDarkLabelColour() throws Exception {
        start();
        SettingsActivity settings = openSettings();
        tapRow(openPage(settings, "App drawer"), settings.getString(R.string.settings_drawer_bg_style));
        // Index 1 of the background styles is Light, whose drawer labels use the dark text colour.
        pick(1); // Light
        BubbleTextView icon = drawerIcon(backHome(settings));
        assertEquals(ctx.getColor(R.color.allapps_icon_text_dark_color), icon.getCurrentTextColor());
    }

    @Test
    public void drawerIconLayoutHidesTheDrawerLabelsAndScalesItsIcons() throws Exception {
        start();
        SettingsActivity settings = openSettings();
        // The row starts IconLayoutActivity, which is built from that started intent so it gets
        // the extras the settings put on it.
        tapRow(openPage(settings, "App drawer"), settings.getString(R.string.icon_layout_drawer));
        IconLayoutActivity layout = Robolectric.buildActivity(IconLayoutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Clicking label_visible hides the labels, which shows as alpha 0. Progress 0 on the scale
        // slider is 80 percent, so the drawn icon's width is 0.8 of the profile's all-apps icon
        // size, within 1 px.
        layout.findViewById(R.id.label_visible).performClick();
        ((SeekBar) layout.findViewById(R.id.scale_seekbar)).setProgress(0); // 80 %
        BubbleTextView icon = drawerIcon(backHome(layout));
        assertEquals(0, Color.alpha(icon.getCurrentTextColor()));
        int full = LauncherAppState.getIDP(ctx).getDeviceProfile(ctx).allAppsIconSizePx;
        assertEquals(full * 0.8f, icon.getIcon().getBounds().width(), 1f);
    }

    @Test
    public void drawerStyleLaysTheDrawerOutInPagesOrInLetterSections() throws Exception {
        // Together with setUp's four apps, these five fix the count that the page check below
        // relies on.
        TestApps.installAll(ctx, "Ant:#111111;Bee:#222222;Cat:#333333;Dog:#444444;Eel:#555555");
        start();
        SettingsActivity settings = openSettings();
        PreferenceFragment page = openPage(settings, "App drawer");
        tapRow(page, settings.getString(R.string.settings_drawer_style));
        // Horizontal lays the drawer out in pages, and the 3 by 3 grid set next fits nine apps on
        // each page.
        pick(1); // Horizontal
        tapRow(page, settings.getString(R.string.drawer_grid));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(3);
        // Button1 is the dialog's positive button; clicking it saves both picker values.
        dialog.findViewById(android.R.id.button1).performClick();
        AbstractFloatingView drawer = openDrawer(backHome(settings));
        // Paged mode hides the vertical grid and fills the pages container instead.
        assertEquals(View.GONE, drawer.findViewById(R.id.all_apps_grid).getVisibility());
        assertEquals(2, ((ViewGroup) drawer.findViewById(R.id.all_apps_pages)).getChildCount()); // 10 apps, 9 a page

        settings = openSettings();
        tapRow(openPage(settings, "App drawer"), settings.getString(R.string.settings_drawer_style));
        pick(2); // Vertical with sections
        GridView grid = openDrawer(backHome(settings)).findViewById(R.id.all_apps_grid);
        // The asserted indices fit rows of three. "A" and null fill the first row, Alarm and Ant
        // sit at 3 and 4, and "B" starts the next row at 6.
        assertEquals("A", grid.getAdapter().getItem(0));
        assertNull(grid.getAdapter().getItem(1));
        assertEquals("Alarm", String.valueOf(((AppInfo) grid.getAdapter().getItem(3)).title));
        assertEquals("Ant", String.valueOf(((AppInfo) grid.getAdapter().getItem(4)).title));
        assertEquals("B", grid.getAdapter().getItem(6));
    }

    @Test
    public void folderColourColoursOpenFolders() throws Exception {
        // These two packages are installed so that the workspace holds a folder labelled Google,
        // which is looked up below.
        TestApps.install(ctx, "Gmail", "com.google.android.gm", Color.RED);
        TestApps.install(ctx, "YouTube", "com.google.android.youtube", Color.MAGENTA);
        start();
        SettingsActivity settings = openSettings();
        tapRow(openPage(settings, "Folder"), settings.getString(R.string.settings_folder_bg_color));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The swatch is found by its exact ARGB value anywhere in the dialog's view tree, then the
        // positive button saves it.
        findSwatch(dialog.getWindow().getDecorView(), 0xff2196f3).performClick();
        dialog.findViewById(android.R.id.button1).performClick();
        FolderIcon google = (FolderIcon) TestApps.findByText(backHome(settings).mWorkspace, "Google");
        google.performClick();
        // A parent means the folder view was attached when opened; its background must then be the
        // picked swatch colour.
        assertNotNull(google.getFolder().getParent());
        assertEquals(0xff2196f3, ((GradientDrawable) google.getFolder().getBackground()).getColor().getDefaultColor());
    }

    /**
     * Depth-first search that returns the first ColorPickerSwatch with exactly this colour, or
     * null when none matches; the instanceof check in the loop condition makes leaf views end at
     * once.
     */
    private static View findSwatch(View v, int color) {
        if (v instanceof ColorPickerSwatch && ((ColorPickerSwatch) v).getColor() == color) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findSwatch(((ViewGroup) v).getChildAt(i), color);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
