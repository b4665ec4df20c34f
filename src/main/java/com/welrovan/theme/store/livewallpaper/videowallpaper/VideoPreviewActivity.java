package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Full-screen preview of a downloaded video wallpaper, <external files>/VideoWallpaper/NAME.mp4,
 * played in a loop.
 */
public class VideoPreviewActivity extends Activity {
    VideoView videoView;
    String videoName;

    public static void startPreview(Activity activity, int position, String thumbnailUrl, String videoUrl, String name) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnail_url", thumbnailUrl);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_name", name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoName = getIntent().getStringExtra("video_name");
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.setVideoPath(getExternalFilesDir(null) + "/VideoWallpaper/" + videoName + ".mp4");
        videoView.start();
    }
}
