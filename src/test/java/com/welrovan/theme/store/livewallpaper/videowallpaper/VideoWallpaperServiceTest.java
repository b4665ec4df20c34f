/*
 * Runs the live wallpaper engine under Robolectric against empty video files that the shadow media
 * player has been told about. Each step is driven by hand in the order the system would use: the
 * saved path is set, the engine is created and its surface made, and then visibility is toggled. A
 * "change_video" broadcast sent only to this package, followed by idling the main looper, makes
 * the engine swap its player for the newly saved path. Once that file is deleted, the player must
 * become null.
 */
package com.welrovan.theme.store.livewallpaper.videowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import videowallpaper.VideoWallpaperUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the path of a new empty file at VideoWallpaper/<name>.mp4 under the app's external
     * files dir. It also registers that path with the shadow player as a 1000 ms clip with no
     * preparation delay, so the engine's player can load and start it.
     */
    private String video(String name) throws Exception {
        File file = new File(context.getExternalFilesDir(null), "VideoWallpaper/" + name + ".mp4");
        file.getParentFile().mkdirs();
        // The file must really exist, because the last check deletes it to show that a missing
        // file plays nothing.
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file.getPath();
    }

    /** The engine plays the saved video while shown, pauses hidden, and reloads when "change_video" says the file changed. */
    @Test
    public void playsSavedVideoAndReloadsOnChange() throws Exception {
        VideoWallpaperUtils.setVideoPath(context, video("Sea"));
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) service.onCreateEngine();
        engine.onCreate(null);
        // The surface must exist before visibility turns on, as a real wallpaper host would order
        // these calls.
        engine.onSurfaceCreated(new SurfaceView(context).getHolder());
        engine.onVisibilityChanged(true);
        assertTrue(engine.player.isPlaying());
        engine.onVisibilityChanged(false);
        assertFalse(engine.player.isPlaying());
        engine.onVisibilityChanged(true);

        // Kept so that the assertNotSame below proves the change built a new player rather than
        // reusing this one.
        android.media.MediaPlayer first = engine.player;
        String forest = video("Forest");
        VideoWallpaperUtils.setVideoPath(context, forest);
        // setPackage makes this an explicit broadcast, which Robolectric delivers to receivers the
        // engine registered. Nothing runs until the main looper is idled on the next line.
        context.sendBroadcast(new Intent("change_video").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNotSame(first, engine.player);
        // Shows that the new player was loaded from the path saved just before the broadcast, not
        // the earlier "Sea" file.
        assertEquals(DataSource.toDataSource(forest), ((ShadowMediaPlayer) Shadow.extract(engine.player)).getDataSource());
        assertTrue(engine.player.isPlaying());

        // a saved path whose file is gone plays nothing
        new File(forest).delete();
        context.sendBroadcast(new Intent("change_video").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNull(engine.player);
        engine.onDestroy();
    }
}
