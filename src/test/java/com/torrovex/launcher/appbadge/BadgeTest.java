/*
 * Covers notification badges: the hub screen, the per-app list, the badge style screen and the
 * badge drawn on a home icon. setUp resets the preference store and seeds default preferences:
 * first run done, purchased, and Mail already chosen for badges. It then installs three apps and
 * starts the launcher so they are loaded. The tests poll the store with awaitInt and awaitString
 * for saved settings. The home icon test draws the icon into a bitmap and samples one pixel in the
 * badge corner.
 */
package com.torrovex.launcher.appbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.torrovex.launcher.notification.NotificationListener;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BadgeTest {
    private Context ctx;
    /**
     * Started in setUp so the app list is loaded before any screen opens.
     */
    private Launcher launcher;
    /**
     * Default shared preferences, seeded in setUp and polled by the await helpers.
     */
    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        // Resets before seeding, so only the values below are set when the test starts.
        prefs.FreshPreferenceStore.reset();
        ctx = RuntimeEnvironment.getApplication();
        store = PreferenceManager.getDefaultSharedPreferences(ctx);
        store.edit().putBoolean("pref_teaching_view_shown", true).putBoolean("pref_first_run_welcome", false).putBoolean("is_purchased", true) // prime, set by the test
                .putString("pref_show_badge_app", "com.example.mail;").commit();
        TestApps.installAll(ctx, "Mail:#E53935;Maps:#43A047;Notes:#FDD835");
        launcher = Robolectric.buildActivity(Launcher.class).setup().get(); // loads the apps
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's view as the list binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private int awaitInt(String key, int value) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, and returns the last read, or -1 if the key is still
        // absent, so the assert shows the actual value.
        for (int i = 0; i < 100 && store.getInt(key, -1) != value; i++) Thread.sleep(20); // the store commits on its thread
        return store.getInt(key, -1);
    }

    private String awaitString(String key, String value) throws InterruptedException {
        // Same polling for strings; returns null while the key is absent.
        for (int i = 0; i < 100 && !value.equals(store.getString(key, null)); i++) Thread.sleep(20);
        return store.getString(key, null);
    }

    @Test
    public void hubListsTheBadgeAppsAndAsksForAccessBeforeMoreApps() {
        DefaultBadgeAppsActivity hub = Robolectric.buildActivity(DefaultBadgeAppsActivity.class).setup().get();
        RecyclerView list = hub.findViewById(R.id.default_badge_apps_list);
        // Two rows: Mail as the one badge app, then the more apps entry.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mail", ((TextView) row(list, 0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.unread_card).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.badge_tr).getVisibility());

        row(list, 1).performClick(); // more apps, without access
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog starts the platform's notification listener settings for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(hub).getNextStartedActivityForResult().intent.getAction());

        // Registering the launcher's listener in secure settings grants access, so the same row
        // now opens the list.
        Settings.Secure.putString(ctx.getContentResolver(), "enabled_notification_listeners",
                ctx.getPackageName() + "/" + NotificationListener.class.getName());
        row(list, 1).performClick();
        // This start is read from the application's shadow rather than the hub's.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetMoreAppsShowBadgeActivity.class.getName(), more.getComponent().getClassName());
    }

    @Test
    public void badgeAppsListChosenFirstAndSaveEachCheckUpToNone() throws Exception {
        SetMoreAppsShowBadgeActivity screen = Robolectric.buildActivity(SetMoreAppsShowBadgeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.more_badge_apps_list);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        // Every installed app appears, the launcher included; Mail, already chosen, is also first
        // by name.
        assertEquals(java.util.List.of("Mail", "Maps", "Notes", "Oreo Launcher"), names);

        // Checking Maps appends it, with each package followed by a semicolon.
        row(list, 1).performClick();
        assertEquals("com.example.mail;com.example.maps;", awaitString("pref_show_badge_app", "com.example.mail;com.example.maps;"));
        // Unchecking both must leave an empty string, not a removed key.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals("", awaitString("pref_show_badge_app", ""));
    }

    @Test
    public void styleSavesCornerSizeAndColourAndThePreviewFollows() throws Exception {
        store.edit().putInt("pref_badge_size", 7).commit(); // out of range: taken as large
        // The screen reads the size while it is built, so 7 is seeded before it.
        BadgeSettingActivity screen = Robolectric.buildActivity(BadgeSettingActivity.class).setup().get();
        assertEquals("Large", ((TextView) screen.findViewById(R.id.tv_badge_size)).getText().toString());

        screen.findViewById(R.id.badge_position_bottom_left).performClick();
        // The bottom left corner is stored as 2.
        assertEquals(2, awaitInt("pref_badge_position", 2));
        // The preview shows the badge at the new corner and hides the top right one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.badge_bl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.badge_tr).getVisibility());

        screen.findViewById(R.id.ll_badge_size).performClick();
        android.app.Dialog sizes = ShadowDialog.getLatestDialog();
        // The size dialog may be either AlertDialog class, so both are handled to reach its list.
        android.widget.ListView choices = sizes instanceof AlertDialog ? ((AlertDialog) sizes).getListView()
                : ((android.app.AlertDialog) sizes).getListView();
        // Item 0 is Small, stored as 0.
        choices.performItemClick(null, 0, 0);
        assertEquals(0, awaitInt("pref_badge_size", 0));
        assertEquals("Small", ((TextView) screen.findViewById(R.id.tv_badge_size)).getText().toString());

        screen.findViewById(R.id.ll_badge_color).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour grid is found by type anywhere in the dialog's view tree.
        GridLayout swatches = find(colours.getWindow().getDecorView(), GridLayout.class);
        // Picks the eighth swatch; its value is only saved once the positive button is clicked.
        swatches.getChildAt(7).performClick();
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polled, because the write may land off the main thread.
        assertEquals(0xff3f51b5, awaitInt("pref_badge_color", 0xff3f51b5));
    }

    /** The colour at the middle of the badge corner (top right) of the icon. */
    private static int badgeCorner(View icon) {
        // Draws the whole icon view, badge included, into an ARGB bitmap of the view's size.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        icon.draw(new android.graphics.Canvas(bitmap));
        android.graphics.Rect bounds = ((com.torrovex.launcher.BubbleTextView) icon).getIcon().getBounds();
        // The radius is 36/200 of the icon drawable's width: a 112 px icon gives 20.
        int radius = bounds.width() * 36 / 200;
        // left of the badge's centre, beside its digit
        return bitmap.getPixel((icon.getWidth() + bounds.width()) / 2 - radius * 8 / 5, icon.getPaddingTop() + radius);
    }

    @Test
    public void postedNotificationShowsABadgeOnTheHomeIconUntilRemoved() {
        // The colour is stored before the notification arrives, so the badge is drawn in it.
        store.edit().putInt("pref_badge_color", 0xFF0000FF).commit();
        View mail = TestApps.findByText(launcher.mLauncherView, "Mail");
        // The listener service is created directly, with no binding.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        android.app.Notification n = new android.app.Notification.Builder(ctx, "mail").setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        // Adds the notification to the shadow's active list; the callback then gets null, so the
        // listener must pick the notification up from that list.
        String key = shadowOf(listener).addActiveNotification("com.example.mail", 1, n);
        listener.onNotificationPosted(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The sampled pixel must be exactly the badge colour.
        assertEquals(0xFF0000FF, badgeCorner(mail));

        // Removal mirrors posting: the notification leaves the active list, then the callback
        // runs.
        listener.cancelNotification(key);
        listener.onNotificationRemoved(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Any other colour passes, since whatever lies beneath the badge now shows at that point.
        assertTrue(badgeCorner(mail) != 0xFF0000FF);
    }

    /**
     * Depth first search for the first view of the given type; returns null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
