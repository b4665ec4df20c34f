/*
 * Moves the loose end of a cell's connecting line from a start point toward a target point while
 * an animator runs, writing each position into the cell state and redrawing.
 */
package com.torrovex.launcher.locker;

import android.animation.ValueAnimator;

final class LineEndAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LockPatternView lockPatternView;
    final LockPatternView.CellState state;
    final float startX;
    final float targetX;
    final float startY;
    final float targetY;

     LineEndAnimatorUpdateListener(LockPatternView view, LockPatternView.CellState cellState, float fromX, float toX, float fromY, float toY) {
         lockPatternView = view;
         state = cellState;
         startX = fromX;
         targetX = toX;
         startY = fromY;
         targetY = toY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        float fraction = Float.parseFloat(animatedValue.toString());
        LockPatternView.CellState target = this.state;
        // Linear interpolation: with startX 100, targetX 200 and fraction 0.25, lineEndX is 0.75 *
        // 100 + 0.25 * 200 = 125; fraction 0 gives the start and 1 the target.
        target.lineEndX = (1.0F - fraction) * this.startX + this.targetX * fraction;
        target.lineEndY = (1.0F - fraction) * this.startY + fraction * this.targetY;
        this.lockPatternView.invalidate();
    }
}
