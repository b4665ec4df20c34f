/*
 * Each wallpaper instance gets a VideoEngine, whose player, surface holder and visible flag are
 * shared by its callbacks. When the surface arrives, play() builds a new player. Visibility
 * changes start or pause that player. Losing the surface or destroying the engine releases it. The
 * change_video receiver stays registered from the engine's onCreate to its onDestroy, but it only
 * replays while a surface exists.
 */
package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

import livewallpaper.WallpaperUtils;
import videowallpaper.VideoWallpaperUtils;

/**
 * Video live wallpaper: plays the saved video file (VideoWallpaperUtils) looped and muted on the
 * wallpaper surface, pauses while hidden, and reloads when the "change_video" broadcast says the
 * saved file changed.
 */
public class VideoWallpaperService extends WallpaperService {

    /** Opens the system live wallpaper picker on this service. */
    public void setToWallpaper(Context context) {
        WallpaperUtils.openLiveWallpaperPicker(context, VideoWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    final class VideoEngine extends Engine {
        /**
         * Non-null only after a player was prepared successfully; null means nothing is loaded.
         */
        MediaPlayer player;
        private SurfaceHolder holder;
        private boolean visible;
        private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (holder != null) {
                    play();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            IntentFilter filter = new IntentFilter("change_video");
            // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts sent from
            // inside this app.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(changeReceiver, filter);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            holder = surfaceHolder;
            play();
        }

        /** (Re)starts the player on the saved file; without a saved file that exists nothing plays. */
        void play() {
            // Releasing first means a reload from the broadcast never leaves the old player
            // attached to the same surface.
            release();
            String path = VideoWallpaperUtils.getVideoPath(VideoWallpaperService.this);
            if (path == null || !new File(path).exists()) {
                return;
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                // holder is non-null here: onSurfaceCreated sets it before calling play, and the
                // receiver checks it first.
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0f, 0f);
                // prepare is synchronous and blocks the calling thread until the file is ready.
                // Playback starts only if the wallpaper is visible now; otherwise
                // onVisibilityChanged starts it later.
                mediaPlayer.prepare();
                if (visible) {
                    mediaPlayer.start();
                }
                // The player is stored only after every step has succeeded. A failure leaves
                // player null and releases the half-built one.
                player = mediaPlayer;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // The flag is kept even while there is no player, so a later play() knows whether to
            // start at once.
            this.visible = visible;
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else if (player.isPlaying()) {
                player.pause();
            }
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // holder is cleared before release, so a change_video broadcast that arrives after
            // this does not try to play onto the dead surface.
            holder = null;
            release();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Matches the registration in onCreate.
            unregisterReceiver(changeReceiver);
            release();
        }
    }
}
