/*
 * Runs a given Runnable when an animation ends, so follow-up work such as a shrink-back step can
 * be chained onto an animator.
 */
package com.torrovex.launcher.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class EndRunnableAnimatorListener extends AnimatorListenerAdapter {
    final Runnable endRunnable;
     EndRunnableAnimatorListener(Runnable runnable) {
         endRunnable = runnable;
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        endRunnable.run();
    }
}
