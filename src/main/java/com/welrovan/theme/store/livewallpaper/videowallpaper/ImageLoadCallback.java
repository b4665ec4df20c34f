/*
 * Dismisses the video preview activity's loading dialog once an image load ends, whether it
 * succeeds or fails, so the dialog never outlives the load.
 */
package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.graphics.drawable.Drawable;

import loader.LoadListener;

final class ImageLoadCallback implements LoadListener<Drawable> {

    final VideoPreviewActivity activity;

    ImageLoadCallback(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override
    public final void onLoadSuccess(Object obj) {
        Drawable drawable = (Drawable) obj;
        VideoPreviewActivity videoPreviewActivity = this.activity;
        // The null check covers a load that finishes before any dialog was created.
        if (videoPreviewActivity.loadingDialog != null) {
            videoPreviewActivity.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onLoadFailure() {
        VideoPreviewActivity videoPreviewActivity = this.activity;
        if (videoPreviewActivity.loadingDialog != null) {
            videoPreviewActivity.loadingDialog.dismiss();
        }
    }
}
