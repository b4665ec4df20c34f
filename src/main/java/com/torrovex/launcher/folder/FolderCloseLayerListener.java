package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;

final class FolderCloseLayerListener extends AnimatorListenerAdapter {
    final Folder folder;

    FolderCloseLayerListener(Folder folder) {
        this.folder = folder;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Folder folder = this.folder;
        Utilities.sendCustomAccessibilityEvent(folder, 32, folder.getContext().getString(R.string.folder_closed));
        folder.mState = 1;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Folder folder = this.folder;
        folder.setLayerType(0, null);
        Folder.access$500(folder);
    }
}
