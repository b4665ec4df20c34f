package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderPreviewRemoveListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderPreviewRemoveListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        folder.setLayerType(2, null);
    }

    @Override
    public final void onAnimationEnd(Animator autofitter) {
        Folder folder = this.folder;
        folder.setLayerType(0, null);
        folder.mPreviewImageView.removeFromParent();
    }
}
