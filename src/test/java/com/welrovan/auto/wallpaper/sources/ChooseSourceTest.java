package com.welrovan.auto.wallpaper.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.featuredart.FeaturedArtSource;
import com.welrovan.auto.wallpaper.gallery.GalleryArtSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.room.SourceDao;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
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
import org.robolectric.shadows.ShadowToast;

/** The auto wallpaper source chooser, started as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChooseSourceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName featured = new ComponentName(app, FeaturedArtSource.class);
    private final ComponentName gallery = new ComponentName(app, GalleryArtSource.class);
    private final ComponentName gone = new ComponentName("gone.app", "gone.app.PhotoSource");
    private SourceDao dao;

    @Before
    public void setUp() throws Exception {
        dao = MuzeiDatabase.getInstance(app).sourceDao();
        off(() -> dao.deleteByComponentNames(dao.getComponentNames().toArray(new ComponentName[0])));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void off(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Source selected() throws InterruptedException {
        Source[] out = new Source[1];
        off(() -> out[0] = dao.getSelected());
        return out[0];
    }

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

    private static int statusColour(ViewGroup items, int i) {
        return ((TextView) items.getChildAt(i).findViewById(R.id.source_status)).getCurrentTextColor();
    }

    @Test
    public void listsTheInstalledSourcesAndSelectingAnotherIsSavedAndFollowed() throws Exception {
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
        waitFor(() -> {
            try {
                off(() -> { kept.clear(); kept.addAll(dao.getComponentNames()); });
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return kept.size() == 2;
        });
        assertTrue(kept.containsAll(Arrays.asList(featured, gallery)));
        assertEquals(0xff86ffab, statusColour(items, 0));
        assertEquals(0xffffffff, statusColour(items, 1));

        items.getChildAt(1).findViewById(R.id.source_image).performClick();
        waitFor(() -> {
            try {
                Source s = selected();
                return s != null && s.componentName.equals(gallery);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("Form my photos", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_change_wallpaper_form", null));
        waitFor(() -> statusColour(items, 1) == 0xff86ffab && statusColour(items, 0) == 0xffffffff);
    }

    @Test
    public void settingsNextArtworkAndStoreButtons() throws Exception {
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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_change_wallpaper_form", "Form my photos").commit();
        ViewGroup items = startChooser();
        ChooseSourceActivity activity = (ChooseSourceActivity) items.getContext();
        activity.findViewById(R.id.source_refresh).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.refresh_local_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void ownSourcesComeFirstThenByLabel() {
        ChooseSourceFragment fragment = new ChooseSourceFragment();
        List<ChooseSourceFragment.SourceView> views = new ArrayList<>();
        for (String[] s : new String[][]{{"other.app", "A other"}, {app.getPackageName(), "My photos"}, {app.getPackageName(), "Featured art"}}) {
            Source source = new Source(new ComponentName(s[0], s[0] + ".S" + s[1].length()));
            source.label = s[1];
            views.add(fragment.new SourceView(source));
        }
        views.sort(new SourceComparator(app.getPackageName()));
        assertEquals("Featured art", views.get(0).source.label);
        assertEquals("My photos", views.get(1).source.label);
        assertEquals("A other", views.get(2).source.label);
    }
}
