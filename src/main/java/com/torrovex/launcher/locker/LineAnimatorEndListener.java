/*
 * Sets a cell's lineAnimator to null when that animator ends, so the cell state stops holding a
 * finished animator.
 */
package com.torrovex.launcher.locker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class LineAnimatorEndListener extends AnimatorListenerAdapter {
    final LockPatternView.CellState state;
     LineAnimatorEndListener(LockPatternView.CellState cellState) {
         state = cellState;
    }
    @Override
    public final void onAnimationEnd(Animator animator) {
        state.lineAnimator = null;
    }
}
