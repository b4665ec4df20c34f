/*
 * A started service that, on command 1001, reads the chosen photo URIs on a background task. It
 * sets the next photo as wallpaper, or broadcasts a tip when none are chosen. The position is kept
 * in preferences and advances before the image is read, so an unreadable photo is skipped next
 * time.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.view.WindowManager;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.settings.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.launcher.support.TaskExecutor;
import app.wallpaper.WallpaperHelper;

/**
 * The built-in my-photos wallpaper source, listed by the chooser. Command 1001 sets the next of the
 * photos chosen in GallerySettingsActivity, or tells the chooser that none are chosen.
 */
public class GalleryArtSource extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other command, or a null intent, stops this start without work.
        if (intent == null || intent.getIntExtra(MuzeiContract.EXTRA_COMMAND_ID, 0) != 1001) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        TaskExecutor.execute(() -> {
            List<String> photos = GalleryDatabase.getInstance(this).galleryDao().getAll();
            if (photos.isEmpty()) {
                // The broadcast is limited to this app's package, so only its own receivers get
                // the tip.
                sendBroadcast(new Intent("show_no_selected_photos_tip").setPackage(getPackageName()));
            } else {
                SharedPreferences prefs = Prefs.getPrefs(this);
                // The stored position wraps: 4 with 3 photos gives 1, and 2 is saved for next
                // time.
                int next = prefs.getInt("gallery_next", 0) % photos.size();
                prefs.edit().putInt("gallery_next", next + 1).commit();
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(photos.get(next)))) {
                    WallpaperHelper.setWallpaper(this, BitmapFactory.decodeStream(in),
                            WallpaperHelper.getScreenSize((WindowManager) getSystemService(WINDOW_SERVICE)));
                } catch (IOException | RuntimeException e) {
                    // the photo was deleted or its permission was taken back
                }
            }
            // This runs after both branches, including when the photo could not be read.
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
