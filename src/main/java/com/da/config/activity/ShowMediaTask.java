/*
 * Runs on the UI thread after a download attempt and shows the cached media file in the activity's
 * MediaView. It does nothing if the activity is already finishing, so no views of a closing screen
 * are touched. A null or missing file, as after a failed download, leaves the media area empty.
 * The extension rules match those in onCreate: ".png" as an image, ".gif" through the WebView,
 * anything else as video.
 */
package com.da.config.activity;

import java.io.File;

final class ShowMediaTask implements Runnable {
    final com.da.config.activity.MediaLoadCallback callback;
    final File file;

    ShowMediaTask(MediaLoadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run() {
        com.da.config.activity.MediaLoadCallback loadCallback = callback;
        AppRecommendActivity activity = loadCallback.activity;
        if (activity.isFinishing()) {
            return;
        }
        File mediaFile = file;
        if (mediaFile != null && mediaFile.exists()) {
            String fileName = mediaFile.getName();
            if (fileName.endsWith(".png")) {
                loadCallback.activity.mediaView.showImage(mediaFile);
            } else if (fileName.endsWith(".gif")) {
                loadCallback.activity.mediaView.showGif(mediaFile);
            } else {
                loadCallback.activity.mediaView.playVideo(mediaFile);
            }
        }
    }
}
