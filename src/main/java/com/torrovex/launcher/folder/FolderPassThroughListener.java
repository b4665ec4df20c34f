/*
 * Animator listener whose start and end callbacks only call the empty adapter defaults, so
 * attaching it changes no behavior.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FolderPassThroughListener extends AnimatorListenerAdapter {
    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
