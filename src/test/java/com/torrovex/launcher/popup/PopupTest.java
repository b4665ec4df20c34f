/*
 * Robolectric tests for the popup that a long press on a home screen item opens: which entries it
 * lists and what each one does. setUp installs enough apps that Mail and Notes sit on a workspace
 * page. start builds the launcher, longPress opens a popup on a labelled item, and labels reads
 * its entries in order. Results are checked through Robolectric's record of started activities,
 * the latest toast and the topmost floating view.
 */
package com.torrovex.launcher.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.widget.WidgetsBottomSheet;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopupTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // past the first run: its terms overlay would hide the home screen
        android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("pref_first_run_welcome", false).commit();
        // enough apps that Mail and Notes land on a page, past the dock
        TestApps.installAll(ctx, "Alarm:#111111;Books:#222222;Camera:#333333;Docs:#444444;Email:#555555;"
                + "Mail:#E53935;Notes:#43A047");
        // These two are installed under explicit package names instead of the com.example package
        // the other apps get.
        TestApps.install(ctx, "Gmail", "com.google.android.gm", Color.RED);
        TestApps.install(ctx, "Maps", "com.google.android.apps.maps", Color.GREEN);
    }

    private Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static PopupContainerWithArrow longPress(Launcher launcher, String label) {
        // performLongClick must report the press as handled. The topmost floating view must then
        // be the app popup, and any other view type fails the cast.
        assertTrue(TestApps.findByText(launcher.mWorkspace, label).performLongClick());
        return (PopupContainerWithArrow) AbstractFloatingView.getTopOpenView(launcher);
    }

    private static List<String> labels(PopupContainerWithArrow popup) {
        ArrayList<String> labels = new ArrayList<>();
        // Every child of the popup is read as a TextView in layout order, so the list also checks
        // the order of the entries.
        for (int i = 0; i < popup.getChildCount(); i++) labels.add(((TextView) popup.getChildAt(i)).getText().toString());
        return labels;
    }

    @Test
    public void appPopupEntriesOpenDetailsUninstallEditAndRemove() {
        Launcher launcher = start();
        PopupContainerWithArrow popup = longPress(launcher, "Mail");
        assertEquals(List.of("App info", "Edit", "Remove", "Uninstall"), labels(popup));

        TestApps.findByText(popup, "App info").performClick();
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.mail"), details.getData());

        // Each entry is clicked on a freshly opened popup.
        TestApps.findByText(longPress(launcher, "Mail"), "Uninstall").performClick();
        assertEquals(Intent.ACTION_DELETE, shadowOf(launcher).getNextStartedActivity().getAction());

        TestApps.findByText(longPress(launcher, "Mail"), "Edit").performClick();
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.welrovan.editlib.EditInfoActivity", edit.getComponent().getClassName());
        assertEquals("Mail", edit.getStringExtra("icon_title"));
        assertNotNull(edit.getParcelableExtra("icon_bitmap"));
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"), edit.getParcelableExtra("component_name"));

        TestApps.findByText(longPress(launcher, "Mail"), "Remove").performClick();
        assertNull(TestApps.findByText(launcher.mWorkspace, "Mail"));
        // Reloading the model must not bring Mail back, and Notes staying shows the removal
        // touched only Mail.
        launcher.getModel().startLoader();
        assertNull(TestApps.findByText(launcher.mWorkspace, "Mail"));
        assertNotNull(TestApps.findByText(launcher.mWorkspace, "Notes"));
    }

    @Test
    public void widgetsEntryShowsOnlyForAnAppWithWidgets() {
        // A widget provider in the Notes package, registered with the widget manager's shadow
        // before the launcher starts; Mail has none.
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName("com.example.notes", "com.example.notes.NoteWidget");
        widget.providerInfo = new ActivityInfo();
        widget.providerInfo.packageName = "com.example.notes";
        widget.providerInfo.name = "com.example.notes.NoteWidget";
        widget.providerInfo.nonLocalizedLabel = "Sticky note";
        widget.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        widget.providerInfo.applicationInfo.packageName = "com.example.notes";
        shadowOf(AppWidgetManager.getInstance(ctx)).addInstalledProvider(widget);
        Launcher launcher = start();
        assertFalse(labels(longPress(launcher, "Mail")).contains("Widgets"));
        TestApps.findByText(longPress(launcher, "Notes"), "Widgets").performClick();
        WidgetsBottomSheet sheet = (WidgetsBottomSheet) AbstractFloatingView.getTopOpenView(launcher);
        // The sheet lists the provider by its label.
        assertNotNull(TestApps.findByText(sheet, "Sticky note"));
    }

    @Test
    public void entriesFollowTheItemTypeAndAGonePackage() {
        Launcher launcher = start();
        // This item offers two expand sizes until it is expanded to 4x1; after that, Collapse is
        // its only entry.
        assertEquals(List.of("Expand 3x3", "Expand 4x1"), labels(longPress(launcher, "Google")));
        TestApps.findByText(longPress(launcher, "Google"), "Expand 4x1").performClick();
        assertEquals(List.of("Collapse"), labels(longPress(launcher, "Google")));

        TestApps.uninstall(ctx, "Notes"); // gone, but its icon is still on the page
        PopupContainerWithArrow popup = longPress(launcher, "Notes");
        // Edit on an item whose package is gone shows an error toast, and the same popup is still
        // used for the next click.
        TestApps.findByText(popup, "Edit").performClick();
        assertEquals(ctx.getString(R.string.edit_icon_go_wrong), ShadowToast.getTextOfLatestToast());
        TestApps.findByText(popup, "Uninstall").performClick();
        // Uninstall starts nothing for a missing package, and the popup is still open afterwards.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(popup.isOpen());
    }
}
