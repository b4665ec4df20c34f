/*
 * Per-frame update for the folder open animation. It moves the folder from its stored start scale
 * and translation to identity, and moves the folder preview image toward its end transform while
 * fading it out.
 */
package com.torrovex.launcher.folder;

import android.animation.ValueAnimator;

final class FolderOpenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Folder folder;

    FolderOpenUpdateListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float r = (Float) animation.getAnimatedValue();
        // The folder fades in five times faster than the raw value, so it is fully opaque from 0.2
        // on; at 0.1 its alpha is 0.5.
        float alpha = Math.min(5.0f * r, 1.0f);
        Folder folder = this.folder;
        // Scale and translation follow the interpolated progress, while the folder alpha above
        // follows the raw value.
        float progress = folder.mInterpolator.getInterpolation(r);
        float remaining = 1.0f - progress;
        // The folder moves from its start transform to identity
        folder.setScaleX(folder.startScaleX * remaining + progress);
        folder.setScaleY(folder.startScaleY * remaining + progress);
        folder.setTranslationX(folder.startTranslationX * remaining);
        folder.setTranslationY(folder.startTranslationY * remaining);
        folder.setAlpha(alpha);
        // The preview image moves towards its end transform and fades out
        folder.mPreviewImageView.setScaleX(folder.pEndScaleX * progress + remaining);
        folder.mPreviewImageView.setScaleY(folder.pEndScaleY * progress + remaining);
        folder.mPreviewImageView.setTranslationX(folder.pEndTranslationX * progress);
        folder.mPreviewImageView.setTranslationY(folder.pEndTranslationY * progress);
        // The preview fades three times as fast as the interpolated progress and reaches zero once
        // progress hits one third.
        folder.mPreviewImageView.setAlpha(1.0f - Math.min(progress * 3.0f, 1.0f));
    }
}
