/*
 * Handles the action button on the video preview screen, reading all state from fields of the
 * VideoPreviewActivity it was built with. While the preview is playing, it saves the video path
 * and name, then either applies the wallpaper for the first time or, when this app's video
 * wallpaper is already active, broadcasts a change and refreshes the cached thumbnail; after
 * that it shows a toast and closes the activity. When the preview is not playing, a tap starts the
 * download instead.
 */
package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welrovan.oreo.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import app.wallpaper.ToastUtils;

import java.io.File;

import livewallpaper.ThumbnailSaveTask;
import livewallpaper.WallpaperItem2;
import videowallpaper.VideoWallpaperUtils;

final class WallpaperSetClickListener implements View.OnClickListener {

    final VideoPreviewActivity activity;

    WallpaperSetClickListener(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        VideoPreviewActivity videoPreviewActivity = this.activity;
        // A playing preview is what decides between setting the wallpaper and downloading the
        // video.
        if (videoPreviewActivity.videoView.isPlaying()) {
            boolean z = false;
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(videoPreviewActivity.getApplicationContext()).getWallpaperInfo();
            // z is true only when the current wallpaper is this app's video wallpaper service; a
            // static wallpaper or another live wallpaper gives false, and the picker opens.
            if (wallpaperInfo != null && wallpaperInfo.getPackageName().equals(videoPreviewActivity.getPackageName())
                    && wallpaperInfo.getServiceName().equals(VideoWallpaperService.class.getName())) {
                z = true;
            }
            VideoPreviewActivity toastContext;
            int messageId;
            if (!z) {
                VideoWallpaperUtils.setVideoPath(videoPreviewActivity.activity, videoPreviewActivity.videoPath);
                VideoWallpaperUtils.setVideoName(videoPreviewActivity.activity, videoPreviewActivity.videoName);
                videoPreviewActivity.wallpaperHelper.setToWallpaper(videoPreviewActivity.activity);
                toastContext = videoPreviewActivity.activity;
                messageId = R.string.first_set;
            } else {
                // setPackage limits the change_video broadcast to receivers inside this app.
                Intent intent = new Intent("change_video");
                intent.setPackage(videoPreviewActivity.getPackageName());
                videoPreviewActivity.sendBroadcast(intent);
                VideoWallpaperUtils.setVideoPath(videoPreviewActivity.activity, videoPreviewActivity.videoPath);
                VideoWallpaperUtils.setVideoName(videoPreviewActivity.activity, videoPreviewActivity.videoName);
                // Thumbnail work runs only when the preview has a thumbnail URL. Any file already
                // at the item's path is deleted first, then a ThumbnailSaveTask saves into the
                // thumb folder under KKStoreTabHostActivity.sdCardPath as type plus name plus
                // ".png"; for example, a video named Sea becomes "type_video_waveSea.png" with
                // this type, i.e. "type_video_wallpaperSea.png".
                if (videoPreviewActivity.thumbnailUrl != null) {
                    String thumbnailUrl = videoPreviewActivity.thumbnailUrl;
                    String videoName = videoPreviewActivity.videoName;
                    WallpaperItem2 item = new WallpaperItem2("type_video_wallpaper", videoName);
                    item.thumbUrl = thumbnailUrl;
                    String filePath = item.getThumbPath();
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    String thumbDir = KKStoreTabHostActivity.sdCardPath + File.separator + ".ThemePlay/wallpaper/thumb";
                    String thumbName = item.getType() + item.getName() + ".png";
                    // Exceptions from starting the task are swallowed, so a thumbnail problem
                    // never stops the toast and finish below.
                    try {
                        new ThumbnailSaveTask(item.thumbUrl, thumbDir, thumbName).execute(new Void[0]);
                    } catch (Exception e) {
                    }
                }
                toastContext = videoPreviewActivity.activity;
                messageId = R.string.second_set;
            }
            // Both branches reach this shared toast, and messageId picks first_set or second_set.
            ToastUtils.makeText(toastContext, messageId, 1).show();
            videoPreviewActivity.finish();
            return;
        } else {
            // The button is made unclickable before the download starts, so further taps cannot
            // start a second download.
            videoPreviewActivity.actionButton.setClickable(false);
            VideoPreviewActivity.downloadVideo(videoPreviewActivity);
            MobclickAgent.onEvent(videoPreviewActivity.getApplicationContext(), "video_wp_click_download");
            return;
        }
    }
}
