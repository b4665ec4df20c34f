/*
 * Dismisses the video preview activity's loading dialog once an image load ends, whether it
 * succeeds or fails, so the dialog never outlives the load.
 */
package com.welrovan.theme.store.livewallpaper.videowallpaper;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadCallback implements RequestListener<Drawable> {

    final VideoPreviewActivity activity;

    ImageLoadCallback(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
            DataSource dataSource, boolean isFirstResource) {
        VideoPreviewActivity videoPreviewActivity = this.activity;
        // The null check covers a load that finishes before any dialog was created.
        if (videoPreviewActivity.loadingDialog != null) {
            videoPreviewActivity.loadingDialog.dismiss();
        }
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
            boolean isFirstResource) {
        VideoPreviewActivity videoPreviewActivity = this.activity;
        if (videoPreviewActivity.loadingDialog != null) {
            videoPreviewActivity.loadingDialog.dismiss();
        }
        return false;
    }
}
