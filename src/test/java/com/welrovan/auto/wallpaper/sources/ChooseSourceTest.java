/*
 * Starts the auto wallpaper source chooser with the set-wallpaper intent under Robolectric. It
 * checks the two listed sources, the settings, refresh and store buttons, and the scheduled
 * automatic change. It also follows a refresh command through the online or my-photos source
 * service until a wallpaper is set. Source rows live in a Room table reached off the main thread
 * through off(), and waitFor polls while draining the main looper. Each test begins with an empty
 * source table, granted image permissions and no chosen photos, and a separate test checks the row
 * order that indexes 0 and 1 rely on.
 */
package com.welrovan.auto.wallpaper.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.featuredart.FeaturedArtSource;
import com.welrovan.auto.wallpaper.gallery.GalleryArtSource;
import com.welrovan.auto.wallpaper.gallery.GalleryDatabase;
import com.welrovan.auto.wallpaper.gallery.GallerySettingsActivity;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.room.SourceDao;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import stubserver.StubServer;

/** The auto wallpaper source chooser, started as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChooseSourceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName featured = new ComponentName(app, FeaturedArtSource.class);
    private final ComponentName gallery = new ComponentName(app, GalleryArtSource.class);
    private final ComponentName gone = new ComponentName("gone.app", "gone.app.PhotoSource");
    /**
     * Reassigned in setUp for each test.
     */
    private SourceDao dao;

    @Before
    public void setUp() throws Exception {
        dao = MuzeiDatabase.getInstance(app).sourceDao();
        // Empties the source table, so rows written by other tests do not show.
        off(() -> dao.deleteByComponentNames(dao.getComponentNames().toArray(new ComponentName[0])));
        // Both permission names are granted, so photo reading works under either the newer or the
        // older storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // No photos are chosen at the start, so the my-photos source has nothing to set until a
        // test picks one.
        GalleryDatabase.getInstance(app).getWritableDatabase().delete("chosen_photos", null, null);
    }

    private static void off(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    /**
     * Up to 300 tries, 10 ms apart, each draining the main looper first. The final assert makes a
     * timeout fail here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the selected row on a worker through a one-slot array, because a lambda cannot assign
     * a local. It rethrows the interrupt unchecked so waitFor lambdas can call it.
     */
    private Source selected() {
        Source[] out = new Source[1];
        try {
            off(() -> out[0] = dao.getSelected());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return out[0];
    }

    /**
     * Builds the chooser as the system would, with ACTION_SET_WALLPAPER, and waits until its
     * container holds the two built-in rows.
     */
    private ViewGroup startChooser() throws InterruptedException {
        ChooseSourceActivity activity = Robolectric.buildActivity(ChooseSourceActivity.class,
                new Intent(Intent.ACTION_SET_WALLPAPER)).setup().get();
        ViewGroup items = activity.findViewById(R.id.source_container);
        waitFor(() -> items.getChildCount() == 2);
        return items;
    }

    private static String status(ViewGroup items, int i) {
        return ((TextView) items.getChildAt(i).findViewById(R.id.source_status)).getText().toString();
    }

    /**
     * The active source's status is drawn in one colour and the others in another, so this tells
     * which row is active.
     */
    private static int statusColour(ViewGroup items, int i) {
        return ((TextView) items.getChildAt(i).findViewById(R.id.source_status)).getCurrentTextColor();
    }

    @Test
    public void listsTheInstalledSourcesAndSelectingAnotherIsSavedAndFollowed() throws Exception {
        // A selected row for a source whose package is absent; the chooser must neither show nor
        // keep it.
        Source old = new Source(gone);
        old.label = app.getString(R.string.gallery_title);
        old.selected = true;
        off(() -> dao.insert(old));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_change_wallpaper_every", true).commit();

        ViewGroup items = startChooser();
        // Both built-in sources, online first; the source whose app is gone is neither shown nor kept.
        assertEquals("From online wallpaper", status(items, 0));
        assertEquals("From my photos", status(items, 1));
        List<ComponentName> kept = new ArrayList<>();
        // Rereads the stored names on a worker each poll, until exactly two remain.
        waitFor(() -> {
            try {
                off(() -> { kept.clear(); kept.addAll(dao.getComponentNames()); });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return kept.size() == 2;
        });
        assertTrue(kept.containsAll(Arrays.asList(featured, gallery)));
        // Row 0, the online source, starts with the active colour and row 1 with the other.
        assertEquals(0xff86ffab, statusColour(items, 0));
        assertEquals(0xffffffff, statusColour(items, 1));

        // Tapping row 1's picture selects my photos.
        items.getChildAt(1).findViewById(R.id.source_image).performClick();
        waitFor(() -> selected() != null && selected().componentName.equals(gallery));
        // The choice is also written to default preferences as this exact string.
        assertEquals("Form my photos", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_change_wallpaper_form", null));
        // The two colours swap once the new selection reaches the list.
        waitFor(() -> statusColour(items, 1) == 0xff86ffab && statusColour(items, 0) == 0xffffffff);
    }

    @Test
    public void settingsNextArtworkAndStoreButtons() throws Exception {
        // A settings activity in another package, so the started component proves the row's own
        // setting was used.
        ComponentName settings = new ComponentName("other.app", "other.app.PhotoSettings");
        off(() -> {
            Source online = new Source(featured);
            online.label = app.getString(R.string.featuredart_source_title);
            online.selected = true;
            dao.insert(online);
            Source photos = new Source(gallery);
            photos.label = app.getString(R.string.gallery_title);
            photos.settingsActivity = settings;
            dao.insert(photos);
        });
        ViewGroup items = startChooser();
        ChooseSourceActivity activity = (ChooseSourceActivity) items.getContext();

        items.getChildAt(1).findViewById(R.id.source_settings_button).performClick();
        assertEquals(settings, shadowOf(activity).getNextStartedActivity().getComponent());

        // Refresh sends the selected online source's service a handle-command intent with command
        // id 1001.
        activity.findViewById(R.id.source_refresh).performClick();
        Intent command = shadowOf(activity).getNextStartedService();
        assertNotNull(command);
        assertEquals(featured, command.getComponent());
        assertEquals(MuzeiContract.ACTION_HANDLE_COMMAND, command.getAction());
        assertEquals(1001, command.getIntExtra(MuzeiContract.EXTRA_COMMAND_ID, 0));

        activity.findViewById(R.id.iv_store).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(KKStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("WALLPAPER", store.getStringExtra("EXTRA_TAB_STRING"));
    }

    @Test
    public void refreshingMyPhotosWithNoPhotosChosenShowsTheTip() throws Exception {
        // The stored form points at my photos while no photos are chosen, because setUp cleared
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_change_wallpaper_form", "Form my photos").commit();
        ViewGroup items = startChooser();
        ChooseSourceActivity activity = (ChooseSourceActivity) items.getContext();
        activity.findViewById(R.id.source_refresh).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.refresh_local_tip), ShadowToast.getTextOfLatestToast());
        // No command reaches a source in this case.
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void onlineSourceSetsTheNextCatalogueWallpaperAndWaitsForTheNetwork() throws Exception {
        // Waits up to about two minutes for the stub server, one second per try.
        for (int i = 0; i < 120 && !StubServer.ensureStarted(); i++) {
            Thread.sleep(1000);
        }
        off(() -> {
            Source online = new Source(featured);
            online.label = app.getString(R.string.featuredart_source_title);
            online.selected = true;
            dao.insert(online);
        });
        ViewGroup items = startChooser();
        ChooseSourceActivity activity = (ChooseSourceActivity) items.getContext();
        activity.findViewById(R.id.source_refresh).performClick();
        // The command refresh sent; Robolectric does not run started services by itself, so it is
        // replayed below by hand.
        Intent command = shadowOf(activity).getNextStartedService();
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(app));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // no network: nothing is set and the source's row waits for the network
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The last argument is the start id, and each run below uses a new one.
        Robolectric.buildService(FeaturedArtSource.class, command).create().startCommand(0, 1);
        // With no network, the source marks its row as waiting for the network.
        waitFor(() -> selected().wantsNetworkAvailable);
        assertNull(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM));

        // the network is back: the chooser's observer sends the source its command again
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent[] retry = new Intent[1];
        // Checks retry[0] first, so a service found on an earlier try is not overwritten by a
        // later null.
        waitFor(() -> retry[0] != null || (retry[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(featured, retry[0].getComponent());
        Robolectric.buildService(FeaturedArtSource.class, retry[0]).create().startCommand(0, 2);
        waitFor(() -> wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null && !selected().wantsNetworkAvailable);
    }

    @Test
    public void myPhotosSourceSetsAPhotoPickedInItsSettingsOrSaysNoneArePicked() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_change_wallpaper_form", "Form my photos").commit();
        ViewGroup items = startChooser();
        ChooseSourceActivity activity = (ChooseSourceActivity) items.getContext();
        // A command built by hand for the gallery source, with the same id refresh uses.
        Intent command = new Intent(MuzeiContract.ACTION_HANDLE_COMMAND).setComponent(gallery).putExtra(MuzeiContract.EXTRA_COMMAND_ID, 1001);
        Robolectric.buildService(GalleryArtSource.class, command).create().startCommand(0, 1);
        // With no chosen photos, the source broadcasts this action instead of setting a wallpaper.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "show_no_selected_photos_tip".equals(i.getAction())));

        // Row 1's settings button opens the gallery settings, which are built next from that same
        // intent.
        items.getChildAt(1).findViewById(R.id.source_settings_button).performClick();
        GallerySettingsActivity settings = Robolectric.buildActivity(GallerySettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The settings screen asks the system document picker for a photo.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File photo = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 9 by 16 PNG is written to app storage and returned as the picked photo.
            Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The settings screen finishes once a photo comes back.
        assertTrue(settings.isFinishing());

        activity.findViewById(R.id.source_refresh).performClick();
        Intent[] next = new Intent[1];
        // Same check-before-poll pattern as the online test, so a found service is kept.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedService()) != null);
        assertEquals(gallery, next[0].getComponent());
        Robolectric.buildService(GalleryArtSource.class, next[0]).create().startCommand(0, 2);
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(app));
        waitFor(() -> wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void changingAutomaticallyRunsTheActiveSourceOnAScheduleUntilTurnedOff() throws Exception {
        ViewGroup items = startChooser();
        ChooseSourceActivity activity = (ChooseSourceActivity) items.getContext();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The bottom checkbox turns automatic change on and off.
        CheckBox every = activity.findViewById(R.id.bottom_checked);
        every.performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getIntervalMs() > 0);
        // Firing the alarm starts the online source with the same command id as a manual refresh.
        alarms.fireAlarm(alarm);
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(featured, command.getComponent());
        assertEquals(1001, command.getIntExtra(MuzeiContract.EXTRA_COMMAND_ID, 0));

        // A second click turns automatic change off and cancels every scheduled alarm.
        every.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void ownSourcesComeFirstThenByLabel() {
        ChooseSourceFragment fragment = new ChooseSourceFragment();
        List<ChooseSourceFragment.SourceView> views = new ArrayList<>();
        for (String[] s : new String[][]{{"other.app", "A other"}, {app.getPackageName(), "My photos"}, {app.getPackageName(), "Featured art"}}) {
            // Naming the class after the label's length keeps components distinct: My photos gives
            // S9, Featured art S12 and A other S7.
            Source source = new Source(new ComponentName(s[0], s[0] + ".S" + s[1].length()));
            source.label = s[1];
            views.add(fragment.new SourceView(source));
        }
        // Sources from the app's own package come first, then by label within each group. That
        // gives Featured art, My photos, then A other, even though A sorts first by label.
        views.sort(new SourceComparator(app.getPackageName()));
        assertEquals("Featured art", views.get(0).source.label);
        assertEquals("My photos", views.get(1).source.label);
        assertEquals("A other", views.get(2).source.label);
    }
}
