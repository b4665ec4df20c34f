package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.content.Context;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import livewallpaper.WallpaperUtils;
import videowallpaper.VideoWallpaperUtils;

/**
 * Video live wallpaper: loops the saved video file (VideoWallpaperUtils) on the wallpaper surface,
 * paused while the wallpaper is hidden.
 */
public class VideoWallpaperService extends WallpaperService {

    /** Opens the system's live wallpaper picker on this service. */
    public void setLiveWallpaper(Context context) {
        WallpaperUtils.openLiveWallpaperPicker(context, VideoWallpaperService.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    final class VideoEngine extends Engine {
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            String path = VideoWallpaperUtils.getVideoPath(VideoWallpaperService.this);
            if (path == null) {
                return;
            }
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                player.prepare();
                player.start();
            } catch (Exception e) {
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            release();
            super.onSurfaceDestroyed(holder);
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
