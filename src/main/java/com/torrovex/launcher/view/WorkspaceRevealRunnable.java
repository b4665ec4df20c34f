/*
 * Runs 2s after the long-press step. It closes the topmost floating view in IS_P_LAUNCHER mode or
 * calls showWorkspace otherwise, then starts the drawer-guide step.
 */
package com.torrovex.launcher.view;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Utilities;

public final class WorkspaceRevealRunnable implements Runnable {
    public final TeachingViewAnimListener listener;

    public final void run() {
        // Unlike the other steps this does not check the tutorial flag itself.
        if (Utilities.IS_P_LAUNCHER) {
            AbstractFloatingView openView = AbstractFloatingView.getTopOpenView(this.listener.teachingView.mLauncher);
            if (openView != null) {
                openView.close(true);
            }
        } else {
            this.listener.teachingView.mLauncher.showWorkspace(null, true);
        }
        // showDrawerGuide() checks the flag, so after a cancellation only the close or return to
        // the workspace takes effect.
        this.listener.teachingView.showDrawerGuide();
    }

    public WorkspaceRevealRunnable(TeachingViewAnimListener listener2) {
        this.listener = listener2;
    }
}
