/*
 * Animator listener for the end of a header fade-in. It makes the header visible again and then
 * tells the folder that name editing is done, so both steps happen only after the fade finishes.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FolderHeaderShowListener extends AnimatorListenerAdapter {
    final Folder folder;
    final View header;

    FolderHeaderShowListener(View header, Folder folder) {
        this.header = header;
        this.folder = folder;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.header.setVisibility(View.VISIBLE);
        this.folder.doneEditingFolderName();
    }
}
