/*
 * Listener for an animation during which the folder draws through a hardware layer. When it ends,
 * the layer is dropped and the folder's preview image is removed from its parent.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FolderPreviewRemoveListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderPreviewRemoveListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        folder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public final void onAnimationEnd(Animator autofitter) {
        this.folder.setLayerType(View.LAYER_TYPE_NONE, null);
        this.folder.mPreviewImageView.removeFromParent();
    }
}
