/*
 * Exercises the wallpaper source table through its Room DAO, running writes on a worker thread and
 * awaiting reads through LiveData. It also checks that a connectivity broadcast reaches only the
 * selected source whose service is known to the package manager. Each test first empties the table
 * by deleting every stored component name, then inserts its own rows built by source().
 */
package com.welrovan.auto.wallpaper.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.room.SourceDao;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper sources kept in the Room database, and the network coming back. */
@RunWith(RobolectricTestRunner.class)
public class AutoWallpaperSourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName gallery = new ComponentName(app.getPackageName(), "test.GallerySource");
    private final ComponentName featured = new ComponentName(app.getPackageName(), "test.FeaturedSource");
    /**
     * A component in a package the tests never install.
     */
    private final ComponentName gone = new ComponentName("gone.app", "gone.app.Source");

    /** Room refuses the main thread; the DAO calls run on another one. */
    private static void off(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        // join blocks until the DAO work ends, so its writes and reads are done when off returns.
        thread.join();
    }

    /**
     * Fills every field the tests read back. The label is the class name, and the settings
     * activity is that class name plus Settings: test.FeaturedSource gives
     * test.FeaturedSourceSettings.
     */
    private Source source(ComponentName name, boolean selected, boolean wantsNetwork) {
        Source source = new Source(name);
        source.selected = selected;
        source.wantsNetworkAvailable = wantsNetwork;
        source.label = name.getClassName();
        source.settingsActivity = new ComponentName(name.getPackageName(), name.getClassName() + "Settings");
        source.commands = Arrays.asList("next", "share");
        return source;
    }

    /**
     * Observes forever, then drains the main looper and sleeps 10 ms, up to 300 times (about 3 s),
     * until a non-null value passes ready. The observer is removed before returning, and the last
     * value seen is returned even when ready never held.
     */
    private static <T> T await(LiveData<T> data, java.util.function.Predicate<T> ready) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = value::set;
        data.observeForever(observer);
        for (int i = 0; i < 300 && (value.get() == null || !ready.test(value.get())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        data.removeObserver(observer);
        return value.get();
    }

    @Test
    public void selectingAnotherSourceIsSavedAndTheSelectionFollows() throws Exception {
        SourceDao dao = MuzeiDatabase.getInstance(app).sourceDao();
        off(() -> {
            // Deletes all stored sources, so only the rows inserted below exist.
            dao.deleteByComponentNames(dao.getComponentNames().toArray(new ComponentName[0]));
            dao.insert(source(gallery, true, false));
            dao.insert(source(featured, false, true));
        });
        // Any value is accepted here, since only one row is selected.
        assertEquals(gallery, await(dao.getSelectedLiveData(), s -> true).componentName);

        // Deselects the old row before selecting the new one, so one row is selected at a time.
        off(() -> {
            Source old = dao.getSelected();
            old.selected = false;
            dao.update(old);
            Source chosen = dao.findByComponentName(featured);
            chosen.selected = true;
            dao.update(chosen);
        });
        // Waits for an emission carrying the new selection, since an earlier one may still hold
        // gallery.
        Source selected = await(dao.getSelectedLiveData(), s -> s.componentName.equals(featured));
        assertEquals(featured, selected.componentName);
        assertEquals(Arrays.asList("next", "share"), selected.commands);
        assertEquals(new ComponentName(app.getPackageName(), "test.FeaturedSourceSettings"), selected.settingsActivity);
    }

    @Test
    public void networkBackTellsTheSelectedSourcesThatWantIt() throws Exception {
        SourceDao dao = MuzeiDatabase.getInstance(app).sourceDao();
        off(() -> {
            dao.deleteByComponentNames(dao.getComponentNames().toArray(new ComponentName[0]));
            // Featured is selected and its service will be known, gone is selected but its package
            // is absent, and gallery is not selected.
            dao.insert(source(featured, true, true));
            dao.insert(source(gone, true, true));
            dao.insert(source(gallery, false, true));
        });
        // Only featured's service is made known to the package manager.
        shadowOf(app.getPackageManager()).addOrUpdateService(serviceInfo(featured));
        NetworkChangeObserver observer = new NetworkChangeObserver(app);
        // onStart and onStop bracket the broadcast; the owner passed is a lambda whose lifecycle
        // is null.
        observer.onStart(() -> null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = null;
        // Polls up to 300 times, 10 ms apart, for the first service started.
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        }
        observer.onStop(() -> null);
        // Only the selected source whose app is there hears it; the unselected and the gone ones do not.
        assertEquals(featured, started.getComponent());
        assertEquals("com.welrovan.auto.wallpaper.api.action.NETWORK_AVAILABLE", started.getAction());
        // No second service was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Builds a ServiceInfo carrying only package and class names, which is what the package
     * manager needs to resolve the component.
     */
    private static android.content.pm.ServiceInfo serviceInfo(ComponentName name) {
        android.content.pm.ServiceInfo info = new android.content.pm.ServiceInfo();
        info.packageName = name.getPackageName();
        info.name = name.getClassName();
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name.getPackageName();
        return info;
    }
}
