/*
 * Feeds each frame of a cell-size animation into the shared cell state and then invalidates the
 * lock pattern view, so its next draw uses the new size.
 */
package com.torrovex.launcher.locker;

import android.animation.ValueAnimator;

final class CellSizeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LockPatternView lockPatternView;
    final LockPatternView.CellState state;
     CellSizeAnimatorUpdateListener(LockPatternView view, LockPatternView.CellState cellState) {
         lockPatternView = view;
         state = cellState;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        // The value is read through its string form, so the animator must produce something whose
        // toString parses as a float.
        this.state.size = Float.parseFloat(animatedValue.toString());
        this.lockPatternView.invalidate();
    }
}
