/*
 * Animator listener for a folder close. On start it sends the folder-closed text as an
 * accessibility window-state event and marks the folder animating. On end it drops the folder's
 * rendering layer and finishes the close.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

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
        Utilities.sendCustomAccessibilityEvent(folder, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, folder.getContext().getString(R.string.folder_closed));
        folder.mState = Folder.STATE_ANIMATING;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The layer is cleared before closeComplete so the folder no longer draws through an
        // offscreen layer once the animation is over.
        this.folder.setLayerType(View.LAYER_TYPE_NONE, null);
        this.folder.closeComplete();
    }
}
