/*
 * Shows one video wallpaper picked through the extras that start() puts on the intent. onCreate
 * loads the thumbnail with Glide under a cancelable loading dialog. If the video file already
 * exists under the app's external files folder, it plays it looped and labels the button as set;
 * otherwise it labels it as download. downloadVideo saves to that same path on a thread pool and
 * plays the file on success. videoPath is the state onCreate, play and downloadVideo share, so
 * onCreate must set it before the other two run.
 */
package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;

import java.io.File;

import livewallpaper.DownloadTask;

/**
 * Preview of one video wallpaper: shows its thumbnail and, once the video is saved, plays it. The button downloads the video, then sets it (WallpaperSetClickListener).
 */
public class VideoPreviewActivity extends Activity {
    VideoPreviewActivity activity = this;
    VideoView videoView;
    Button actionButton;
    ProgressDialog loadingDialog;
    String videoPath, videoName, thumbnailUrl, videoUrl;
    /**
     * Made with new rather than started by the system; setToWallpaper only uses the Context it is
     * handed.
     */
    final VideoWallpaperService wallpaperHelper = new VideoWallpaperService();

    public static void start(Context context, int position, String thumbUrl, String videoUrl, String name) {
        Intent intent = new Intent(context, VideoPreviewActivity.class)
                .putExtra("position", position).putExtra("thumb_url", thumbUrl)
                .putExtra("video_url", videoUrl).putExtra("video_name", name);
        // A context that is not an activity, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_activity);
        videoView = findViewById(R.id.video_view);
        actionButton = findViewById(R.id.video_action);
        thumbnailUrl = getIntent().getStringExtra("thumb_url");
        videoUrl = getIntent().getStringExtra("video_url");
        videoName = getIntent().getStringExtra("video_name");
        // For the name "ocean" this gives <external files>/VideoWallpaper/ocean.mp4, the same path
        // downloadVideo writes to, so the exists check below finds earlier downloads.
        videoPath = getExternalFilesDir(null) + File.separator + "VideoWallpaper" + "/" + videoName + ".mp4";
        // Looping is set once the player is prepared, because the VideoView only hands out its
        // MediaPlayer at that point.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        actionButton.setOnClickListener(new WallpaperSetClickListener(this));
        if (thumbnailUrl != null) {
            // The dialog is indeterminate and cancelable, and it is only created when there is a
            // thumbnail URL, which is why onDestroy checks it for null.
            loadingDialog = ProgressDialog.show(this, null, getString(R.string.video_loading), true, true);
            Glide.with(this).load(thumbnailUrl).listener(new ImageLoadCallback(this))
                    .into((ImageView) findViewById(R.id.video_thumb));
        }
        if (new File(videoPath).exists()) {
            play(Uri.fromFile(new File(videoPath)));
        } else {
            actionButton.setText(R.string.video_download);
        }
    }

    private void play(Uri uri) {
        videoView.setVideoURI(uri);
        videoView.start();
        actionButton.setText(R.string.video_set);
    }

    /** Saves the video to videoPath, then plays the saved file; a failed download frees the button. */
    static void downloadVideo(VideoPreviewActivity activity) {
        File file = new File(activity.videoPath);
        // The target file's folder and name are split out for DownloadTask.
        DownloadTask task = new DownloadTask(activity.videoUrl, file.getParent(), file.getParent(), file.getName());
        task.setOnResultListener(new DownloadTask.OnResultListener() {
            @Override
            public void onResult(boolean ok) {
                // This runs whether or not the download worked, so after a failure the button can
                // be pressed again.
                activity.actionButton.setClickable(true);
                if (ok) {
                    activity.play(Uri.fromFile(file));
                }
            }
        });
        // THREAD_POOL_EXECUTOR runs the download alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so its window does not outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
