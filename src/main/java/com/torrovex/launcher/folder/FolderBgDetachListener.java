/*
 * Animator listener that, once a fade ends, takes the controller's folder background view out of
 * the DragLayer that holds it, so the view stops drawing and can be added again later.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torrovex.launcher.dragndrop.DragLayer;

final class FolderBgDetachListener extends AnimatorListenerAdapter {
    final FolderController controller;

    FolderBgDetachListener(FolderController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The parent is null once the view has been removed, for example by
        // detachFolderFromDragLayerImmediate, so the check makes a later end callback harmless.
        DragLayer dragLayer = (DragLayer) this.controller.mFolderBgView.getParent();
        if (dragLayer != null) {
            dragLayer.removeView(this.controller.mFolderBgView);
        }
    }
}
