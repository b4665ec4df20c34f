package com.torrovex.launcher.locker;

final class CellActivationRunnable implements Runnable {
    final LockPatternView lockPatternView;
    final LockPatternView.CellState cellState;
     CellActivationRunnable(LockPatternView view, LockPatternView.CellState state) {
         this.lockPatternView = view;
         cellState = state;
    }
    @Override
    public final void run() {
        LockPatternView view = this.lockPatternView;
        // Animate the cell back from its activated size to the normal dot size
        LockPatternView.animateCellSize(view, view.mDotSizeActivated, view.mDotSize, view.mFastOutSlowInInterpolator, this.cellState);
    }
}
