/*
 * Tests the live wallpaper page and the video preview against the StubServer. setUp starts the
 * server with retries and clears the static sdCardPath before every test. The tab tests wait for
 * the list adapter, find a tile by its name text and click its preview image. Each download is
 * followed through the spinner dialog, the files under the app's external files directory, the
 * started live-wallpaper picker intent and the paths kept in the live wallpaper shared
 * preferences.
 */
package com.welrovan.theme.store.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import app.wallpaper.AppInitializer;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.MineTabActivity;
import com.welrovan.theme.store.MineWallpaperView;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.WallpaperTabActivity;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoPreviewActivity;
import com.welrovan.theme.store.livewallpaper.videowallpaper.VideoWallpaperService;
import java.io.File;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import videowallpaper.VideoWallpaperUtils;

/** The store's live page: the list from the server, download, unzip and apply; the video preview. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Another test run on this machine may hold the server's port for a while.
        for (int i = 0; i < 120 && !StubServer.ensureStarted(); i++) {
            Thread.sleep(1000);
        }
        // Cleared so no test starts with a storage root left by an earlier one.
        KKStoreTabHostActivity.sdCardPath = null;
    }

    /**
     * Up to 1000 rounds of idle plus a 10 ms sleep, about 10 seconds, for download and unzip to
     * finish.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at an exact 720x4000 so items get child views. It then matches each item's
     * wallpaper_name text and returns that item's preview image, the part that takes the click. It
     * throws AssertionError if no laid-out item matches.
     */
    private static View tile(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.wallpaper_name)).getText().toString())) {
                return item.findViewById(R.id.iv_preview);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void liveListDownloadsUnzipsAndAppliesAndAFailedDownloadOnlyClosesTheSpinner() throws Exception {
        WallpaperTabActivity tab = Robolectric.buildActivity(WallpaperTabActivity.class,
                new Intent(app, WallpaperTabActivity.class).putExtra("EXTRA_CURRENT_THEME", 1)).setup().get();
        RecyclerView list = tab.findViewById(R.id.livewallpaper_rv);
        waitFor(() -> list.getAdapter() != null);
        // live (galaxy, spiral, comet), water ripple (lake) and video (sea) lists, in that order
        assertEquals(5, list.getAdapter().getItemCount());
        // Archives unzip into a folder named after the item under this path, for example galaxy/.
        String folder = app.getExternalFilesDir(null) + "/.ThemePlay/wallpaper/LiveWallpaper/";

        tile(list, "Galaxy").performClick();
        // Right after the click the spinner is the newest dialog. The same Dialog object is
        // checked again for Comet, so both clicks show one dialog.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
        // After the unzip, the picker intent names the particle service, and the preference holds
        // the background path relative to the storage root.
        assertTrue(new File(folder + "galaxy/background.jpg").exists());
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, ParticleWallpaperServices.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(".ThemePlay/wallpaper/LiveWallpaper/galaxy/background.jpg",
                app.getSharedPreferences("live_wallpaper_shared_preferences", 0).getString("particle_wallpaper_background_path", null));

        // comet.zip is not on the server: the spinner closes, nothing is applied and no file is left
        tile(list, "Comet").performClick();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
        // No picker is started after a failed download, and no partial comet.zip remains.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(folder + "comet.zip").exists());
        assertFalse(tab.isFinishing());
    }

    @Test
    public void videoPreviewDownloadsPlaysAndSetsTheVideoWallpaper() throws Exception {
        // start only sends the launching intent; the test takes it from the shadow application,
        // deletes any saved sea.mp4 so the button opens in its download state, then builds the
        // activity from it.
        VideoPreviewActivity.start(app, 0, "https://theme-server.example/videowp/thumb/sea.png",
                "https://theme-server.example/videowp/video/sea.mp4", "sea");
        Intent open = shadowOf(app).getNextStartedActivity();
        new File(app.getExternalFilesDir(null), "VideoWallpaper/sea.mp4").delete();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, open).setup().get();
        Button action = preview.findViewById(R.id.video_action);
        VideoView video = preview.findViewById(R.id.video_view);
        assertEquals(app.getString(R.string.video_download), action.getText().toString());

        action.performClick();
        // Playback starting is the sign that the download finished; the video URI must then point
        // at the saved file.
        waitFor(video::isPlaying);
        File saved = new File(app.getExternalFilesDir(null), "VideoWallpaper/sea.mp4");
        assertTrue(saved.length() > 0);
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(video).getVideoURIString());
        assertEquals(app.getString(R.string.video_set), action.getText().toString());

        // Once the file exists the button reads set; this click opens the picker for the video
        // service, stores the path, shows the first_set toast and finishes the preview.
        action.performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(saved.getPath(), VideoWallpaperUtils.getVideoPath(app));
        assertEquals(app.getString(R.string.first_set), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aDownloadedLiveWallpaperShowsInMyWallpapersAndIsSetFromThere() throws Exception {
        WallpaperTabActivity tab = Robolectric.buildActivity(WallpaperTabActivity.class,
                new Intent(app, WallpaperTabActivity.class).putExtra("EXTRA_CURRENT_THEME", 1)).setup().get();
        RecyclerView list = tab.findViewById(R.id.livewallpaper_rv);
        waitFor(() -> list.getAdapter() != null);
        tile(list, "Spiral").performClick();
        // The thumbnail written to thumb/ under the app's wallpaper folder is non-empty only once
        // the download is done.
        File thumb = new File(app.getExternalFilesDir(null), ".ThemePlay/wallpaper/thumb/hypnotic_clockspiral.png");
        waitFor(() -> thumb.length() > 0);
        // Drains the queue so the Mine tab click's intent is the next one read.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        java.lang.reflect.Field page = MineTabActivity.class.getDeclaredField("wallpaperView");
        page.setAccessible(true);
        GridView grid = ((MineWallpaperView) page.get(mine)).findViewById(R.id.photo_grid);
        // Adds 1 for the leading picker tile; indexOf returns -1 when the path is missing, which
        // gives 0 and fails index > 0.
        int index = 1 + AppInitializer.getWallpaperPaths().indexOf(thumb.getPath());
        assertTrue(index > 0);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        assertEquals(new ComponentName(app, Clock2WallpaperService.class),
                shadowOf(app).getNextStartedActivity().getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setAsWallpaperOverAnotherOfTheAppsLiveWallpapersOpensThePicker() throws Exception {
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Granting the permission lets the shadow manager take setWallpaperComponent, so a
        // particle live wallpaper is current before the preview opens.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, ParticleWallpaperServices.class));
        File video = new File(app.getExternalFilesDir(null), "VideoWallpaper/sea.mp4");
        video.getParentFile().mkdirs();
        // A one-byte file at the saved path makes the first click set the video rather than
        // download it, as the asserts show.
        java.nio.file.Files.write(video.toPath(), new byte[]{1});
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra("video_name", "sea")).setup().get();
        preview.findViewById(R.id.video_action).performClick();
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                shadowOf(app).getNextStartedActivity().getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(app.getString(R.string.first_set), ShadowToast.getTextOfLatestToast());
    }
}
