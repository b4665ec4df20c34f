/*
 * Per-frame update for the folder close animation. The raw animated value drives the folder's
 * alpha directly. Run through the folder's second interpolator, it also blends the folder and its
 * preview image between their stored start and end transforms.
 */
package com.torrovex.launcher.folder;

import android.animation.ValueAnimator;

final class FolderCloseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final Folder folder;

    FolderCloseUpdateListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float i = (Float) animation.getAnimatedValue();
        // Preview alpha is one minus this, so the preview is fully hidden whenever the value is
        // 0.5 or more; at 0.25 the preview shows at 0.5.
        float alpha = Math.min(i * 2.0f, 1.0f);
        Folder folder = this.folder;
        float smi = folder.mInterpolator2.getInterpolation(i);
        float remaining = 1.0f - smi;
        // With smi at 0 the folder sits at its start scale and translation; with smi at 1 it
        // reaches scale 1 and no offset.
        folder.setScaleX(folder.startScaleX * remaining + smi);
        folder.setScaleY(folder.startScaleY * remaining + smi);
        folder.setTranslationX(folder.startTranslationX * remaining);
        folder.setTranslationY(folder.startTranslationY * remaining);
        folder.setAlpha(i);
        // The preview runs the other way: at smi 0 it is at scale 1 with no offset, and at smi 1
        // it is at its stored end transform.
        folder.mPreviewImageView.setScaleX(folder.pEndScaleX * smi + remaining);
        folder.mPreviewImageView.setScaleY(folder.pEndScaleY * smi + remaining);
        folder.mPreviewImageView.setTranslationX(folder.pEndTranslationX * smi);
        folder.mPreviewImageView.setTranslationY(smi * folder.pEndTranslationY);
        folder.mPreviewImageView.setAlpha(1.0f - alpha);
    }
}
