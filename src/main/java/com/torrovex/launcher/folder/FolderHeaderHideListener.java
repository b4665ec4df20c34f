/*
 * Animator listener that hides a folder header once its fade-out ends; INVISIBLE keeps the
 * header's layout space, so the content below does not shift.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FolderHeaderHideListener extends AnimatorListenerAdapter {
    final View header;

    FolderHeaderHideListener(View header) {
        this.header = header;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.header.setVisibility(View.INVISIBLE);
    }
}
