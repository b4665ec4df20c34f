/*
 * Fourth tutorial step: while the tutorial is active, it posts a TeachingViewDialogRunnable on the
 * teaching view 400ms later.
 */
package com.torrovex.launcher.view;

import com.torrovex.launcher.Launcher;

final class TeachingViewSearchRunnable implements Runnable {
    final TeachingView teachingView;

    TeachingViewSearchRunnable(TeachingView view) {
        this.teachingView = view;
    }

    @Override
    public final void run() {
        if (Launcher.isShowTeachingView) {
            // The dialog step reaches the teaching view through this object.
            Runnable tRun = new TeachingViewDialogRunnable(this);
            this.teachingView.postDelayed(tRun, 400);
        }
    }
}
